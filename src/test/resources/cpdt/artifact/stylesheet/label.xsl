<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:include href="/common.xsl"/>
    <xsl:template match="/">$[lang] $[site] $[software-version] $[customer-test-environment] $[shipping-system]/$[shipping-system-short] $[pages] $[unknown]</xsl:template>
</xsl:stylesheet>
