<?xml version="1.0" encoding="UTF-8"?>
<!-- Writes the children of the root element of an included stylesheet, without an XML declaration. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:output method="xml" omit-xml-declaration="yes" encoding="UTF-8"/>

    <xsl:template match="/">
        <xsl:copy-of select="/*/node()"/>
    </xsl:template>
</xsl:stylesheet>
