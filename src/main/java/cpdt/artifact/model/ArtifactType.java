package cpdt.artifact.model;

/**
 * A kind of artifact; callers bring their own types. The template registries look a type up by
 * its name.
 */
public interface ArtifactType {
    String getName();
}
