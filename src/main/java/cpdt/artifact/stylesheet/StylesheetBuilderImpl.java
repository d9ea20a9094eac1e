/*
 * Builds XSL stylesheets and ZPL templates for an artifact and returns them as UTF-8 streams. Each
 * public method finds the template resource and reads it as UTF-8 text. Depending on the variant,
 * it replaces each xsl:include tag with the transformed content of the included file. It then
 * fills $[name] tokens from a map built from the token mappers, optional per-consumer
 * shipping-system overrides and the locale's language. Included files are transformed once per
 * href and cached for the life of the instance, and lookup and read failures surface as
 * StylesheetException.
 */
package cpdt.artifact.stylesheet;

import cpdt.artifact.model.ArtifactId;
import cpdt.util.xml.XmlTransformer;
import cpdt.util.xml.XsltXmlTransformer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.text.StrSubstitutor;
import org.springframework.core.io.Resource;
import org.springframework.xml.transform.StringResult;

public class StylesheetBuilderImpl implements StylesheetBuilder {
    /**
     * Matches a self-closing include such as <xsl:include href="common.xsl"/>, with optional
     * whitespace; group 1 is the href value and may be empty. Tags with single quotes, extra
     * attributes or a separate closing tag do not match and are left as written.
     */
    private static final Pattern XSL_INCLUDE_PATTERN =
            Pattern.compile("<xsl:include\\s*href=\"([^\\\"]*)\"\\s*/>");

    /**
     * Loaded from extractInner.xsl beside this class when the instance is created, and applied to
     * each included file in getEscapedInnerXsl.
     */
    private final XmlTransformer innerXslExtractor =
            new XsltXmlTransformer(getClass().getResourceAsStream("extractInner.xsl"));

    /**
     * Maps href to the already-escaped transform result. It is shared across threads and never
     * evicted.
     */
    private final Map<String, String> xslCache = new ConcurrentHashMap<String, String>();

    private final TemplateFinder templateFinder;
    private final ZplTemplateFinder zplTemplateFinder;
    private final Iterable<TokenMapper> tokenMappers;
    /**
     * Keyed by consumer name in upper case. The setters replace the whole map, and until then the
     * maps are empty, so no override applies.
     */
    private Map<String,String> consumerSystemDescOverrideMap = new HashMap<String, String>();
    private Map<String,String> consumerSystemShortDescOverrideMap = new HashMap<String, String>();
    private static final String IO_ERROR = "I/O error while reading stylesheet resource for ";

	public void setConsumerSystemDescOverrideMap(Map<String, String> consumerSystemDescOverrideMap) {
		this.consumerSystemDescOverrideMap = consumerSystemDescOverrideMap;
	}
	
	public void setConsumerSystemShortDescOverrideMap(Map<String, String> consumerSystemShortDescOverrideMap) {
		this.consumerSystemShortDescOverrideMap = consumerSystemShortDescOverrideMap;
	}

	/**
	 * The token mappers run in the collection's iteration order on every build, so a later mapper
	 * overwrites any key an earlier one set.
	 */
	public StylesheetBuilderImpl(TemplateFinder templateFinder, ZplTemplateFinder zplTemplateFinder, Collection<TokenMapper> tokenMappers) {
        this.templateFinder = templateFinder;
        this.zplTemplateFinder = zplTemplateFinder;
        this.tokenMappers = tokenMappers;
    }

    @Override
    public InputStream getStylesheet(ArtifactId artifactId, Locale locale) {
        Resource template;
        
        try {
            // A missing template arrives from the finder as IllegalArgumentException and is
            // rethrown as StylesheetException.
            template = templateFinder.getTemplate(artifactId);
        } catch (IllegalArgumentException  e) {
            throw new StylesheetException(e);
        }
    	
        String templateContent;
    	// Try-with-resources closes the stream, and the whole template is held in memory as one
    	// string.
    	try (InputStream in = template.getInputStream()) {
			templateContent = IOUtils.toString(in, StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new StylesheetException(IO_ERROR + artifactId, e);
		}

        // Includes are inlined before substitution, so $[...] tokens inside included files are
        // filled as well.
        String inlinedContent = inlineXslIncludes(templateContent);

        Map<String, Object> tokenMap = new HashMap<String, Object>();
        for (TokenMapper mapper : tokenMappers) {
        	mapper.addTokens(artifactId, tokenMap);
        }
        // Set after the mappers, so the locale's language always replaces any lang entry a mapper
        // added; Locale.FRANCE gives "fr".
        tokenMap.put("lang", locale.getLanguage());

        // Tokens use the $[name] form; for example $[software-version] becomes "UNDEFINED" when
        // GlobalTokenMapper has no version set. Names with no entry are left as written.
        StrSubstitutor tokenReplacer = new StrSubstitutor(tokenMap, "$[", "]");
        String xsl = tokenReplacer.replace(inlinedContent);

        return IOUtils.toInputStream(xsl, StandardCharsets.UTF_8);
    }
    
    /**
     * Adds a consumer specific shipping system description, where one is configured,
     * instead of the generic shipping system description.
     */
    @Override
    public InputStream getStylesheet(ArtifactId artifactId, String consumer, Locale locale) {
        Resource template;
        
        try {
            template = templateFinder.getTemplate(artifactId);
        } catch (IllegalArgumentException  e) {
            throw new StylesheetException(e);
        }
    	
        String templateContent;
    	try (InputStream in = template.getInputStream()) {
			templateContent = IOUtils.toString(in, StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new StylesheetException(IO_ERROR + artifactId, e);
		}

        String inlinedContent = inlineXslIncludes(templateContent);

        Map<String, Object> tokenMap = new HashMap<String, Object>();
        for (TokenMapper mapper : tokenMappers) {
        	mapper.addTokens(artifactId, tokenMap);
        }
        // Applied after the mappers, so a configured consumer override replaces the mapper's
        // shipping-system values; without an override the mapper values stay.
        addShippingSystemShort(tokenMap, consumer);
        addShippingSystem(tokenMap, consumer);
        tokenMap.put("lang", locale.getLanguage());
        

        StrSubstitutor tokenReplacer = new StrSubstitutor(tokenMap, "$[", "]");
        String xsl = tokenReplacer.replace(inlinedContent);

        return IOUtils.toInputStream(xsl, StandardCharsets.UTF_8);
    }

	@Override
	public InputStream getStylesheet(ArtifactId artifactId, int pages, String consumer, Locale locale) {
		Resource template;

        try {
            template = templateFinder.getTemplate(artifactId);
        } catch (IllegalArgumentException  e) {
            throw new StylesheetException(e);
        } 
        
        String templateContent;
    	try (InputStream in = template.getInputStream()) {
			templateContent = IOUtils.toString(in, StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new StylesheetException(IO_ERROR + artifactId, e);
		}

        String inlinedContent = inlineXslIncludes(templateContent);
        // Pages are substituted in an earlier, separate pass, so $[pages] takes this argument even
        // if a mapper defines a pages token; with pages 3, $[pages] becomes "3".
        Map<String, Object> pagesTokenMap = new HashMap<String, Object>();       
        pagesTokenMap.put("pages", pages);
        
        StrSubstitutor pageTokenReplacer = new StrSubstitutor(pagesTokenMap, "$[", "]");
        String inlinedContentWithPages = pageTokenReplacer.replace(inlinedContent);

        Map<String, Object> tokenMap = new HashMap<String, Object>();
        for (TokenMapper mapper : tokenMappers) {
        	mapper.addTokens(artifactId, tokenMap);
        }
        addShippingSystemShort(tokenMap, consumer);
        addShippingSystem(tokenMap, consumer);
        tokenMap.put("lang", locale.getLanguage());
        

        StrSubstitutor tokenReplacer = new StrSubstitutor(tokenMap, "$[", "]");
        String xsl = tokenReplacer.replace(inlinedContentWithPages);
        return IOUtils.toInputStream(xsl, StandardCharsets.UTF_8);
	}

	@Override
	public InputStream getZplTemplate(ArtifactId artifactId, int pages, String consumer, Locale locale) {
		Resource template;

        try {
            template = zplTemplateFinder.getTemplate(artifactId);
        } catch (IllegalArgumentException  e) {
            throw new StylesheetException(e);
        } 
        
        String templateContent;
    	try (InputStream in = template.getInputStream()) {
			templateContent = IOUtils.toString(in, StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new StylesheetException("I/O error while reading zpl template resource for " + artifactId, e);
		}

        // Unlike the other variants, this one leaves xsl:include tags unexpanded before
        // substituting tokens.
        Map<String, Object> tokenMap = new HashMap<String, Object>();
        for (TokenMapper mapper : tokenMappers) {
        	mapper.addTokens(artifactId, tokenMap);
        }
        addShippingSystemShort(tokenMap, consumer);
        addShippingSystem(tokenMap, consumer);
        tokenMap.put("lang", locale.getLanguage());
        

        StrSubstitutor tokenReplacer = new StrSubstitutor(tokenMap, "$[", "]");
        String zpltemplate = tokenReplacer.replace(templateContent);
        return IOUtils.toInputStream(zpltemplate, StandardCharsets.UTF_8);
	}
	
	@Override
	public InputStream getZplTemplate(ArtifactId artifactId, Locale locale) {
		Resource template;

        try {
            template = zplTemplateFinder.getTemplate(artifactId);
        } catch (IllegalArgumentException  e) {
            throw new StylesheetException(e);
        } 
        
        String templateContent;
    	try (InputStream in = template.getInputStream()) {
			templateContent = IOUtils.toString(in, StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new StylesheetException("I/O error while reading zpltemplate resource for " + artifactId, e);
		}

        // This variant expands includes but applies no consumer shipping-system overrides.
        String inlinedContent = inlineXslIncludes(templateContent);

        Map<String, Object> tokenMap = new HashMap<String, Object>();
        for (TokenMapper mapper : tokenMappers) {
        	mapper.addTokens(artifactId, tokenMap);
        }
        tokenMap.put("lang", locale.getLanguage());
        

        StrSubstitutor tokenReplacer = new StrSubstitutor(tokenMap, "$[", "]");
        String zpltemplate = tokenReplacer.replace(inlinedContent);

        return IOUtils.toInputStream(zpltemplate, StandardCharsets.UTF_8);
	}

	private void addShippingSystem(Map<String, Object> tokenMap,
			String consumer) {
		// A null consumer means no override. The consumer is upper-cased first, so "abc" finds an
		// entry configured under "ABC" but not one under "abc".
		if (consumer != null) {
			String desc = consumerSystemDescOverrideMap.get(consumer.toUpperCase());
			if (desc != null) {
				tokenMap.put("shipping-system", desc);
			}
		}
	}

	private void addShippingSystemShort(Map<String, Object> tokenMap,
			String consumer) {
		// Same lookup rule as addShippingSystem, applied to the short-description map and the
		// shipping-system-short token.
		if (consumer != null) {
			String desc = consumerSystemShortDescOverrideMap.get(consumer.toUpperCase());
			if (desc != null) {
				tokenMap.put("shipping-system-short", desc);
			}
		}
	}
	
    private String inlineXslIncludes(String stylesheet) {
        // Collects the text before each match and its replacement; appendTail then adds whatever
        // follows the last include.
        StringBuffer buffer = new StringBuffer();

        Matcher includeMatcher = XSL_INCLUDE_PATTERN.matcher(stylesheet);
        while (includeMatcher.find()) {
            String xslInclude = includeMatcher.group();
            String href = includeMatcher.group(1);
            
            // An empty href, as in href="", stops the whole build with StylesheetException.
            if (href == null || href.length() == 0) {
                throw new StylesheetException("Missing or empty href attribute in " + xslInclude);                                
            }
             
            // Only names ending in .xsl are accepted, so "common.xml" is rejected.
            if (! href.endsWith(".xsl")) {
                throw new StylesheetException("File extension in href attribute must be '.xsl': " + xslInclude);                                            
            }
            
            // The replacement must already be escaped, because appendReplacement reads backslash
            // and $ as group references.
            includeMatcher.appendReplacement(buffer, getEscapedInnerXsl(href));
        }

        includeMatcher.appendTail(buffer);
        return buffer.toString();
    }

    private String getEscapedInnerXsl(String href) {
        // The cache check and the insert are separate steps, so two threads that miss on the same
        // href may both transform it; the later put replaces the earlier one.
        String innerXsl = xslCache.get(href);

        if (innerXsl == null) {
            StringResult result = new StringResult();
            // Class.getResourceAsStream resolves a relative href against this class's package, and
            // one with a leading slash against the classpath root.
            try (InputStream in = getClass().getResourceAsStream(href)) {
                innerXslExtractor.transform(new StreamSource(in), result);
            } catch (IOException e) {
                throw new StylesheetException(IO_ERROR + href, e);
            }
            // Doubles backslashes and escapes dollar signs for appendReplacement; for example, a$1
            // becomes a\$1 and is inserted literally, not as group 1.
            innerXsl = result.toString().replace("\\", "\\\\").replace("$", "\\$");  
            xslCache.put(href, innerXsl);
        }
        
        return innerXsl;
    }


}
