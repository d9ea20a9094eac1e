/*
 * Wraps one map from artifact type to ZPL template resource, so several maps can be passed as an
 * array and merged in ZplArtifactTemplates.
 */
package cpdt.artifact.stylesheet;

import cpdt.artifact.model.ArtifactType;

import java.util.Map;

import org.springframework.core.io.Resource;

public class ZplArtifactTemplateMapping {
    private final Map<? extends ArtifactType, Resource> map;

    public ZplArtifactTemplateMapping(Map<? extends ArtifactType, Resource> map) {
        this.map = map;
    }

    public Map<? extends ArtifactType, Resource> getMap() {
        return map;
    }

}
