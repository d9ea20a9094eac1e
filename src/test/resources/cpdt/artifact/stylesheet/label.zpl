^XA<xsl:include href="/common.xsl"/>^FD$[lang] $[site] $[shipping-system]/$[shipping-system-short] $[pages]^FS^XZ
