package cpdt.artifact.stylesheet;

import cpdt.artifact.model.ArtifactId;

import java.io.InputStream;
import java.util.Locale;

public interface StylesheetBuilder {

	/**
	 * Builds a stylesheet and returns it as an InputStream
	 */
	InputStream getStylesheet(ArtifactId artifactId, Locale locale);
	
	/**
	 * Builds a stylesheet complete with consumer specific tokens and returns it as an InputStream
	 */
	InputStream getStylesheet(ArtifactId artifactId, String consumer, Locale locale);

	/**
	 * The implementation substitutes $[pages] in its own pass before the other tokens.
	 */
	InputStream getStylesheet(ArtifactId artifactId, int pages, String consumer, Locale locale);
	
	/**
	 * Returns a ZPL template with tokens substituted, including consumer-specific shipping-system
	 * overrides.
	 */
	InputStream getZplTemplate(ArtifactId artifactId, int pages, String consumer, Locale locale);
	
	InputStream getZplTemplate(ArtifactId artifactId, Locale locale);
}
