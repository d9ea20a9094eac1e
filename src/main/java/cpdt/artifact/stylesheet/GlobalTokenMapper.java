/*
 * Supplies tokens common to every artifact: a copy of fixed global tokens, plus the software
 * version and the customer test environment flag, both held as strings.
 */
package cpdt.artifact.stylesheet;

import cpdt.artifact.model.ArtifactId;

import java.util.HashMap;
import java.util.Map;

public class GlobalTokenMapper implements TokenMapper {
	private final Map<String, Object> globalTokens;
	/**
	 * These defaults are used when the setters are never called.
	 */
	private String softwareVersion = "UNDEFINED";
	private String customerTestEnvironment = "false"; 

	public GlobalTokenMapper(Map<String, Object> globalTokens) {
		this.globalTokens = new HashMap<String, Object>(globalTokens);
	}
	
	public void setSoftwareVersion(String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}
	
	public void setCustomerTestEnvironment(boolean customerTestEnvironment) {
		// Stored as the text "true" or "false", so it substitutes straight into templates.
		this.customerTestEnvironment = String.valueOf(customerTestEnvironment);
	}

	@Override
	public void addTokens(ArtifactId artifactId, Map<String, Object> tokenMap) {
		// Global tokens go in first, so the two fixed keys below overwrite any global entry with
		// the same name.
		tokenMap.putAll(globalTokens);
		tokenMap.put("software-version", softwareVersion);
		tokenMap.put("customer-test-environment", customerTestEnvironment);
	}
}
