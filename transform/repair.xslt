<?xml version="1.0" encoding="UTF-8"?>
<!-- PROJECT REPAIR, first step: copies the project file through an XML parser unchanged, so what
     the tag-closing repair before it produced comes out as well-formed XML. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" indent="no"/>
  <xsl:template match="@*|node()">
    <xsl:copy>
      <xsl:apply-templates select="@*|node()"/>
    </xsl:copy>
  </xsl:template>
</xsl:stylesheet>
