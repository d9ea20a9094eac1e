/*
 * Wires a stylesheet builder and a PDF template builder over classpath templates as a caller does,
 * then checks the text and bytes each job returns, that unmapped types and bad include hrefs raise
 * StylesheetException, and how the four template registries merge their mappings. Every template
 * resource comes from template(), which records each stream it opens in a shared set until that
 * stream is closed. wire() empties the set and builds fresh builders before each test, so a test
 * that asserts the set is empty sees only the streams its own calls opened.
 */
package cpdt.artifact.stylesheet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import cpdt.artifact.model.ArtifactId;
import cpdt.artifact.model.ArtifactType;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;

/**
 * The jobs of the library, wired as a caller wires them, and the rules and error paths they rest on.
 */
public class StylesheetJobsTest {
    /**
     * Names are the lower-cased constants, so LABEL is registered under "label", the name the
     * ArtifactId LABEL carries; INVOICE appears only in the registry-merging test, so "invoice"
     * has no template in the wired builders.
     */
    enum Type implements ArtifactType {
        LABEL, INVOICE;

        @Override
        public String getName() {
            return name().toLowerCase();
        }
    }

    private static final ArtifactId LABEL = new ArtifactId("label");
    private static final ArtifactId UNMAPPED = new ArtifactId("invoice");

    private StylesheetBuilderImpl builder;
    private PDFBoxTemplateBuilderImpl pdfBuilder;

    /** Template streams opened and not yet closed: the stylesheet builder must close what it reads. */
    private static final Set<InputStream> UNCLOSED = ConcurrentHashMap.newKeySet();

    /**
     * Overrides getInputStream so that each stream it returns is a FilterInputStream wrapper added
     * to UNCLOSED and removed when closed; FilterInputStream keeps identity equality, so two
     * streams on the same file are tracked separately.
     */
    private static Resource template(String name) {
        return new ClassPathResource("cpdt/artifact/stylesheet/" + name) {
            @Override
            public InputStream getInputStream() throws IOException {
                InputStream stream = new FilterInputStream(super.getInputStream()) {
                    @Override
                    public void close() throws IOException {
                        // The wrapper leaves the set before the underlying close runs, so it
                        // counts as closed even if that close throws.
                        UNCLOSED.remove(this);
                        super.close();
                    }
                };
                UNCLOSED.add(stream);
                return stream;
            }
        };
    }

    /**
     * The XSL resource is a parameter so the include test can substitute a bare include element,
     * while the ZPL template, token values and consumer overrides stay those the assertions
     * expect.
     */
    private static StylesheetBuilderImpl stylesheetBuilder(Resource xsl) {
        ArtifactTemplates xslTemplates = new ArtifactTemplates();
        xslTemplates.setArtifactTemplates(new ArtifactTemplateMapping[] {
                new ArtifactTemplateMapping(Map.of(Type.LABEL, xsl)) });
        ZplArtifactTemplates zplTemplates = new ZplArtifactTemplates();
        zplTemplates.setArtifactTemplates(new ZplArtifactTemplateMapping[] {
                new ZplArtifactTemplateMapping(Map.of(Type.LABEL, template("label.zpl"))) });
        GlobalTokenMapper mapper = new GlobalTokenMapper(Map.<String, Object>of(
                "site", "Berlin", "shipping-system", "Generic", "shipping-system-short", "GEN"));
        mapper.setSoftwareVersion("2.1");
        StylesheetBuilderImpl builder = new StylesheetBuilderImpl(new TemplateFinderImpl(xslTemplates),
                new ZplTemplateFinderImpl(zplTemplates), List.<TokenMapper>of(mapper));
        builder.setConsumerSystemDescOverrideMap(Map.of("ACME", "Acme Freight"));
        builder.setConsumerSystemShortDescOverrideMap(Map.of("ACME", "AF"));
        return builder;
    }

    @Before
    public void wire() {
        UNCLOSED.clear();
        builder = stylesheetBuilder(template("label.xsl"));
        PDFBoxArtifactPDFTemplates pdfTemplates = new PDFBoxArtifactPDFTemplates();
        pdfTemplates.setPDFBoxArtifactPDFTemplates(new PDFBoxArtifactPDFTemplateMapping[] {
                new PDFBoxArtifactPDFTemplateMapping(Map.of(Type.LABEL, template("label.pdf"))) });
        PDFBoxArtifactDataSpecTemplates specTemplates = new PDFBoxArtifactDataSpecTemplates();
        specTemplates.setPDFBoxArtifactDataSpecTemplates(new PDFBoxArtifactDataSpecTemplateMapping[] {
                new PDFBoxArtifactDataSpecTemplateMapping(Map.of(Type.LABEL, template("label.spec"))) });
        pdfBuilder = new PDFBoxTemplateBuilderImpl(new PDFBoxTemplateFinderImpl(pdfTemplates, specTemplates));
    }

    private static String read(InputStream stream) throws IOException {
        return IOUtils.toString(stream, StandardCharsets.UTF_8);
    }

    @Test
    public void stylesheetInlinesIncludesAndFillsTokens() throws Exception {
        String xsl = read(builder.getStylesheet(LABEL, Locale.GERMAN));

        // With no consumer and no page count, the expected text has the language "de", the global
        // tokens, the software version and the Generic/GEN shipping-system descriptions, while
        // $[pages] and the unknown token stay as written.
        assertTrue(xsl, xsl.contains(">de Berlin 2.1 false Generic/GEN $[pages] $[unknown]<"));
        // $ and \ of the included file are kept, and its tokens are filled too.
        assertTrue(xsl, xsl.contains("<xsl:text>$5 in C:\\dir\\de</xsl:text>"));
        assertFalse(xsl, xsl.contains("xsl:include"));
        // The first and last positions of "<?xml" match only when the text holds at most one XML
        // declaration, so the included file's own declaration did not survive inlining.
        assertEquals(xsl, xsl.indexOf("<?xml"), xsl.lastIndexOf("<?xml"));
        // Compiling the output with the JDK processor throws on malformed text, so this line
        // proves the inlined stylesheet is still valid XSLT.
        TransformerFactory.newInstance().newTemplates(new StreamSource(new StringReader(xsl)));
        // Comes after all reading, so it fails if the builder left open any stream it took from
        // template(), including the included file's.
        assertEquals(Set.of(), UNCLOSED);
    }

    @Test
    public void consumerStylesheetTakesOverridesOfTheUpperCasedConsumer() throws Exception {
        // Lower-case "acme" still selects the overrides registered under "ACME", and they take the
        // place of the Generic/GEN descriptions.
        assertTrue(read(builder.getStylesheet(LABEL, "acme", Locale.ENGLISH))
                .contains(">en Berlin 2.1 false Acme Freight/AF $[pages] $[unknown]<"));
        // A consumer with no override entry falls back to the global shipping-system descriptions.
        assertTrue(read(builder.getStylesheet(LABEL, "other", Locale.ENGLISH)).contains(" Generic/GEN "));
        assertEquals(Set.of(), UNCLOSED);
    }

    @Test
    public void pagedStylesheetFillsPages() throws Exception {
        // A page count of 3 fills $[pages] with "3", while a token no mapper knows is still left
        // untouched.
        assertTrue(read(builder.getStylesheet(LABEL, 3, "acme", Locale.FRENCH))
                .contains(">fr Berlin 2.1 false Acme Freight/AF 3 $[unknown]<"));
        assertEquals(Set.of(), UNCLOSED);
    }

    @Test
    public void consumerZplTemplateFillsTokensWithoutInlining() throws Exception {
        String zpl = read(builder.getZplTemplate(LABEL, 2, "acme", Locale.GERMAN));

        // The consumer ZPL job fills tokens yet keeps the include element verbatim, unlike the
        // consumer-less ZPL job tested next.
        assertTrue(zpl, zpl.startsWith("^XA<xsl:include href=\"/common.xsl\"/>^FDde Berlin Acme Freight/AF "));
        assertEquals(Set.of(), UNCLOSED);
    }

    @Test
    public void zplTemplateInlinesIncludesAndFillsTokens() throws Exception {
        String zpl = read(builder.getZplTemplate(LABEL, Locale.GERMAN));

        assertTrue(zpl, zpl.contains("<xsl:text>$5 in C:\\dir\\de</xsl:text>"));
        assertTrue(zpl, zpl.contains("^FDde Berlin Generic/GEN $[pages]^FS^XZ"));
        assertFalse(zpl, zpl.contains("xsl:include"));
        assertEquals(Set.of(), UNCLOSED);
    }

    @Test
    public void pdfTemplateAndDataSpecAreTheMappedBytes() throws Exception {
        // PDF and data-spec jobs return the mapped bytes unchanged; UNCLOSED is not checked here
        // because the streams this line opens for the expected bytes come from template() too.
        assertArrayEquals(template("label.pdf").getInputStream().readAllBytes(),
                pdfBuilder.getPdfBytes(LABEL).readAllBytes());
        assertArrayEquals(template("label.spec").getInputStream().readAllBytes(),
                pdfBuilder.getDynamicDataSpecBytes(LABEL).readAllBytes());
    }

    @Test
    public void unmappedTypeEndsInStylesheetException() {
        // Every job of both builders, each overload included, must turn a type missing from its
        // registry into StylesheetException.
        assertThrows(StylesheetException.class, () -> builder.getStylesheet(UNMAPPED, Locale.ENGLISH));
        assertThrows(StylesheetException.class, () -> builder.getStylesheet(UNMAPPED, "acme", Locale.ENGLISH));
        assertThrows(StylesheetException.class, () -> builder.getStylesheet(UNMAPPED, 1, "acme", Locale.ENGLISH));
        assertThrows(StylesheetException.class, () -> builder.getZplTemplate(UNMAPPED, 1, "acme", Locale.ENGLISH));
        assertThrows(StylesheetException.class, () -> builder.getZplTemplate(UNMAPPED, Locale.ENGLISH));
        assertThrows(StylesheetException.class, () -> pdfBuilder.getPdfBytes(UNMAPPED));
        assertThrows(StylesheetException.class, () -> pdfBuilder.getDynamicDataSpecBytes(UNMAPPED));
    }

    @Test
    public void includeWithEmptyOrNonXslHrefEndsInStylesheetException() {
        // Covers an empty href and an href naming a file that is not .xsl; each builder's
        // stylesheet consists of nothing but that include element.
        for (String include : new String[] { "<xsl:include href=\"\"/>", "<xsl:include href=\"/common.xml\"/>" }) {
            StylesheetBuilderImpl badBuilder = stylesheetBuilder(new ByteArrayResource(include.getBytes()));
            assertThrows(include, StylesheetException.class, () -> badBuilder.getStylesheet(LABEL, Locale.ENGLISH));
        }
    }

    /**
     * One-byte resources told apart by identity: LABEL maps to FIRST in the earlier mapping and to
     * LATER in the later one, while INVOICE appears only in the earlier mapping.
     */
    private static final Resource FIRST = new ByteArrayResource(new byte[] { 1 });
    private static final Resource LATER = new ByteArrayResource(new byte[] { 2 });
    private static final Resource INVOICE = new ByteArrayResource(new byte[] { 3 });
    private static final Map<Type, Resource> EARLIER_MAP = Map.of(Type.LABEL, FIRST, Type.INVOICE, INVOICE);
    private static final Map<Type, Resource> LATER_MAP = Map.of(Type.LABEL, LATER);

    /**
     * Holds for any registry: a type in both mappings resolves to the later resource, a type only
     * in the earlier one survives, name lookup is case-sensitive and a null name yields null. keys
     * and values must list exactly LABEL, INVOICE, LATER and INVOICE's resource, so FIRST must be
     * gone.
     */
    private static void assertMerged(Function<ArtifactType, Resource> byType, Function<String, Resource> byName,
            Iterable<ArtifactType> keys, Iterable<Resource> values) {
        assertSame(LATER, byType.apply(Type.LABEL));
        assertSame(LATER, byName.apply("label"));
        assertSame(INVOICE, byName.apply("invoice"));
        assertNull(byName.apply("LABEL"));
        assertNull(byName.apply(null));
        Set<Object> listed = new HashSet<Object>();
        keys.forEach(listed::add);
        values.forEach(listed::add);
        assertEquals(Set.of(Type.LABEL, Type.INVOICE, LATER, INVOICE), listed);
    }

    @Test
    public void registriesMergeMappingsInOrderAndLookUpByTypeOrName() {
        ArtifactTemplates xsl = new ArtifactTemplates();
        xsl.setArtifactTemplates(new ArtifactTemplateMapping[] {
                new ArtifactTemplateMapping(EARLIER_MAP), new ArtifactTemplateMapping(LATER_MAP) });
        assertMerged(xsl::get, xsl::get, xsl.keys(), xsl.values());

        ZplArtifactTemplates zpl = new ZplArtifactTemplates();
        zpl.setArtifactTemplates(new ZplArtifactTemplateMapping[] {
                new ZplArtifactTemplateMapping(EARLIER_MAP), new ZplArtifactTemplateMapping(LATER_MAP) });
        assertMerged(zpl::get, zpl::get, zpl.keys(), zpl.values());

        PDFBoxArtifactPDFTemplates pdf = new PDFBoxArtifactPDFTemplates();
        pdf.setPDFBoxArtifactPDFTemplates(new PDFBoxArtifactPDFTemplateMapping[] {
                new PDFBoxArtifactPDFTemplateMapping(EARLIER_MAP), new PDFBoxArtifactPDFTemplateMapping(LATER_MAP) });
        assertMerged(pdf::get, pdf::get, pdf.keys(), pdf.values());

        PDFBoxArtifactDataSpecTemplates spec = new PDFBoxArtifactDataSpecTemplates();
        spec.setPDFBoxArtifactDataSpecTemplates(new PDFBoxArtifactDataSpecTemplateMapping[] {
                new PDFBoxArtifactDataSpecTemplateMapping(EARLIER_MAP),
                new PDFBoxArtifactDataSpecTemplateMapping(LATER_MAP) });
        assertMerged(spec::get, spec::get, spec.keys(), spec.values());
    }
}
