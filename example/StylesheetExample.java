/*
 * A caller of the library, run by example/run. It maps each file NAME.EXT of a folder to the
 * artifact type NAME (.xsl, .zpl, .pdf and .spec into their registries), wires the library as a
 * caller does and writes what one call returns to standard output.
 * Arguments: <folder> <call> <type> <lang> [consumer [pages]], where call is stylesheet, zpl, pdf
 * or spec.
 */
import cpdt.artifact.model.ArtifactId;
import cpdt.artifact.model.ArtifactType;
import cpdt.artifact.stylesheet.ArtifactTemplateMapping;
import cpdt.artifact.stylesheet.ArtifactTemplates;
import cpdt.artifact.stylesheet.GlobalTokenMapper;
import cpdt.artifact.stylesheet.PDFBoxArtifactDataSpecTemplateMapping;
import cpdt.artifact.stylesheet.PDFBoxArtifactDataSpecTemplates;
import cpdt.artifact.stylesheet.PDFBoxArtifactPDFTemplateMapping;
import cpdt.artifact.stylesheet.PDFBoxArtifactPDFTemplates;
import cpdt.artifact.stylesheet.PDFBoxTemplateBuilderImpl;
import cpdt.artifact.stylesheet.PDFBoxTemplateFinderImpl;
import cpdt.artifact.stylesheet.StylesheetBuilderImpl;
import cpdt.artifact.stylesheet.TemplateFinderImpl;
import cpdt.artifact.stylesheet.TokenMapper;
import cpdt.artifact.stylesheet.ZplArtifactTemplateMapping;
import cpdt.artifact.stylesheet.ZplArtifactTemplates;
import cpdt.artifact.stylesheet.ZplTemplateFinderImpl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

public class StylesheetExample {
    /**
     * A record compares equal by name, so a NamedType built from the file stem "label" and a later
     * NamedType("label") are the same map key.
     */
    record NamedType(String name) implements ArtifactType {
        @Override
        public String getName() {
            return name;
        }
    }

    public static void main(String[] args) throws IOException {
        // Fewer than four arguments print the usage line and end the process with status 2 before
        // the folder is read.
        if (args.length < 4) {
            System.err.println("usage: example/run <folder> <call> <type> <lang> [consumer [pages]]");
            System.exit(2);
        }
        // The outer map holds exactly these four extensions; its lookups return null for any other
        // extension, while the inner HashMaps are filled below.
        Map<String, Map<ArtifactType, Resource>> byExtension = Map.of(
                "xsl", new HashMap<>(), "zpl", new HashMap<>(), "pdf", new HashMap<>(), "spec", new HashMap<>());
        for (File file : new File(args[0]).listFiles()) {
            String name = file.getName();
            // Example: "label.zpl" gives dot 5, extension "zpl" and type name "label";
            // "archive.tar.xsl" gives type "archive.tar".
            int dot = name.lastIndexOf('.');
            Map<ArtifactType, Resource> mapping = byExtension.get(name.substring(dot + 1));
            // dot > 0 rejects a name without a dot (dot is -1, so a file named just "xsl" would
            // otherwise match) and a name such as ".xsl" whose type name would be empty.
            if (dot > 0 && mapping != null) {
                mapping.put(new NamedType(name.substring(0, dot)), new FileSystemResource(file));
            }
        }

        // Each registry receives a one-element array of mappings, so no merging between mappings
        // takes place here.
        ArtifactTemplates xslTemplates = new ArtifactTemplates();
        xslTemplates.setArtifactTemplates(new ArtifactTemplateMapping[] {
                new ArtifactTemplateMapping(byExtension.get("xsl")) });
        ZplArtifactTemplates zplTemplates = new ZplArtifactTemplates();
        zplTemplates.setArtifactTemplates(new ZplArtifactTemplateMapping[] {
                new ZplArtifactTemplateMapping(byExtension.get("zpl")) });
        PDFBoxArtifactPDFTemplates pdfTemplates = new PDFBoxArtifactPDFTemplates();
        pdfTemplates.setPDFBoxArtifactPDFTemplates(new PDFBoxArtifactPDFTemplateMapping[] {
                new PDFBoxArtifactPDFTemplateMapping(byExtension.get("pdf")) });
        PDFBoxArtifactDataSpecTemplates specTemplates = new PDFBoxArtifactDataSpecTemplates();
        specTemplates.setPDFBoxArtifactDataSpecTemplates(new PDFBoxArtifactDataSpecTemplateMapping[] {
                new PDFBoxArtifactDataSpecTemplateMapping(byExtension.get("spec")) });

        GlobalTokenMapper globalTokens = new GlobalTokenMapper(Map.<String, Object>of(
                "company", "Example Shipping Ltd",
                "shipping-system", "Standard Post",
                "shipping-system-short", "STD"));
        // The version string ends up in generated stylesheets next to the tokens of the map above.
        globalTokens.setSoftwareVersion("1.0-SNAPSHOT");
        StylesheetBuilderImpl stylesheets = new StylesheetBuilderImpl(new TemplateFinderImpl(xslTemplates),
                new ZplTemplateFinderImpl(zplTemplates), List.<TokenMapper>of(globalTokens));
        // Keys are upper case; a consumer argument of "acme" or "ACME" makes these descriptions
        // stand in for the shipping-system ones.
        stylesheets.setConsumerSystemDescOverrideMap(Map.of("ACME", "Acme Parcel Service"));
        stylesheets.setConsumerSystemShortDescOverrideMap(Map.of("ACME", "APS"));
        PDFBoxTemplateBuilderImpl pdfs = new PDFBoxTemplateBuilderImpl(
                new PDFBoxTemplateFinderImpl(pdfTemplates, specTemplates));

        // The type name must equal a file stem exactly, case included, or the call ends in
        // StylesheetException.
        ArtifactId id = new ArtifactId(args[2]);
        Locale locale = new Locale(args[3]);
        String consumer = args.length > 4 ? args[4] : null;
        // A non-numeric pages argument throws NumberFormatException before any call is made.
        Integer pages = args.length > 5 ? Integer.valueOf(args[5]) : null;
        InputStream result = switch (args[1]) {
            // The overload depends on how many optional arguments were given; pages can only be
            // present together with consumer, since arguments are positional.
            case "stylesheet" -> consumer == null ? stylesheets.getStylesheet(id, locale)
                    : pages == null ? stylesheets.getStylesheet(id, consumer, locale)
                    : stylesheets.getStylesheet(id, pages, consumer, locale);
            // Without a consumer the pages argument is ignored and includes are inlined; with a
            // consumer the page count defaults to 1 and include elements are kept as written.
            case "zpl" -> consumer == null ? stylesheets.getZplTemplate(id, locale)
                    : stylesheets.getZplTemplate(id, pages == null ? 1 : pages, consumer, locale);
            // PDF and spec calls return the mapped bytes unchanged, so lang and consumer have no
            // effect on them.
            case "pdf" -> pdfs.getPdfBytes(id);
            case "spec" -> pdfs.getDynamicDataSpecBytes(id);
            default -> throw new IllegalArgumentException("unknown call: " + args[1]);
        };
        // Copies whatever the stream has left to standard output; the flush makes sure any bytes
        // still buffered are written before main returns.
        result.transferTo(System.out);
        System.out.flush();
    }
}
