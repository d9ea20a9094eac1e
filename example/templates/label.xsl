<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:include href="/common.xsl"/>
    <xsl:template match="/">
        <label lang="$[lang]" pages="$[pages]">
            <xsl:value-of select="/shipment/recipient"/>
            <xsl:call-template name="footer"/>
        </label>
    </xsl:template>
</xsl:stylesheet>
