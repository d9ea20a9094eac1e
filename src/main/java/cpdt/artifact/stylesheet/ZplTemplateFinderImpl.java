/*
 * Looks up the template resource for an artifact by its artifact type name in the injected
 * template lookup; an unknown type raises IllegalArgumentException instead of yielding null.
 */
package cpdt.artifact.stylesheet;

import cpdt.artifact.model.ArtifactId;

import org.springframework.core.io.Resource;

public class ZplTemplateFinderImpl implements ZplTemplateFinder {

	private final ZplArtifactTemplates templates;
	
	public ZplTemplateFinderImpl(ZplArtifactTemplates templates) {
		this.templates = templates;
	}

	@Override
	public Resource getTemplate(ArtifactId artifactId) {		
		String artifactTypeName = artifactId.getArtifactTypeName();
        Resource template = templates.get(artifactTypeName);
        // A null lookup result is turned into an exception here, so getTemplate never returns null
        // to callers.
        if (template == null) {            
            throw new IllegalArgumentException("No template found for artifact type " + artifactTypeName);
        } else {
            return template;
        }
	}

}
