package cpdt.artifact.model;

/**
 * Identifies an artifact by the name of its type, which selects its templates.
 */
public class ArtifactId {
    private final String artifactTypeName;

    public ArtifactId(String artifactTypeName) {
        this.artifactTypeName = artifactTypeName;
    }

    public String getArtifactTypeName() {
        return artifactTypeName;
    }

    @Override
    public String toString() {
        return "ArtifactId[" + artifactTypeName + "]";
    }
}
