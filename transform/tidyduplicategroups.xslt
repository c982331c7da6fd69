<?xml version="1.0" encoding="UTF-8"?>
<!-- PROJECT REPAIR, second step: of the Group entries of one Application that share an Address,
     keeps the first and drops the others. Everything else is copied unchanged. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" indent="no"/>
  <xsl:template match="@*|node()">
    <xsl:copy>
      <xsl:apply-templates select="@*|node()"/>
    </xsl:copy>
  </xsl:template>
  <xsl:template match="*[local-name()='Group']">
    <xsl:variable name="address" select="string(*[local-name()='Address'])"/>
    <xsl:if test="not(preceding-sibling::*[local-name()='Group'][string(*[local-name()='Address']) = $address])">
      <xsl:copy>
        <xsl:apply-templates select="@*|node()"/>
      </xsl:copy>
    </xsl:if>
  </xsl:template>
</xsl:stylesheet>
