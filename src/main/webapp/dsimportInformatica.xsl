<?xml version="1.0" encoding="UTF-8"?>
<!-- Import of a PowerCenter export (POWERMART XML) into a mapping XML document: one Row per
     connector of the first mapping, with the field definitions of its source and target. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="xml" indent="yes"/>
	<xsl:template match="/">
		<xsl:apply-templates select="(//MAPPING)[1]"/>
	</xsl:template>
	<xsl:template match="MAPPING">
		<Mapping name="{@NAME}" description="{@DESCRIPTION}">
			<xsl:for-each select="CONNECTOR">
				<xsl:variable name="src" select="//SOURCE[@NAME=current()/@FROMINSTANCE]"/>
				<xsl:variable name="tgt" select="//TARGET[@NAME=current()/@TOINSTANCE]"/>
				<xsl:variable name="sf" select="$src/SOURCEFIELD[@NAME=current()/@FROMFIELD]"/>
				<xsl:variable name="tf" select="$tgt/TARGETFIELD[@NAME=current()/@TOFIELD]"/>
				<Row>
					<SRC_SYSTEM_NAME><xsl:value-of select="$src/@DBDNAME"/></SRC_SYSTEM_NAME>
					<SRC_SYSTEM_ENVIRONMENT_NAME><xsl:value-of select="$src/@OWNERNAME"/></SRC_SYSTEM_ENVIRONMENT_NAME>
					<SRC_TABLE_NAME><xsl:value-of select="@FROMINSTANCE"/></SRC_TABLE_NAME>
					<SRC_COLUMN_NAME><xsl:value-of select="@FROMFIELD"/></SRC_COLUMN_NAME>
					<SRC_COLUMN_DATA_TYPE><xsl:value-of select="$sf/@DATATYPE"/></SRC_COLUMN_DATA_TYPE>
					<SRC_COLUMN_LENGTH><xsl:value-of select="$sf/@PRECISION"/></SRC_COLUMN_LENGTH>
					<TGT_SYSTEM_NAME><xsl:value-of select="$tgt/@DBDNAME"/></TGT_SYSTEM_NAME>
					<TGT_SYSTEM_ENVIRONMENT_NAME><xsl:value-of select="$tgt/@OWNERNAME"/></TGT_SYSTEM_ENVIRONMENT_NAME>
					<TGT_TABLE_NAME><xsl:value-of select="@TOINSTANCE"/></TGT_TABLE_NAME>
					<TGT_COLUMN_NAME><xsl:value-of select="@TOFIELD"/></TGT_COLUMN_NAME>
					<TGT_COLUMN_DATA_TYPE><xsl:value-of select="$tf/@DATATYPE"/></TGT_COLUMN_DATA_TYPE>
					<TGT_COLUMN_LENGTH><xsl:value-of select="$tf/@PRECISION"/></TGT_COLUMN_LENGTH>
					<TGT_COLUMN_SCALE><xsl:value-of select="$tf/@SCALE"/></TGT_COLUMN_SCALE>
					<BUSINESS_RULE><xsl:value-of select="$tf/@DESCRIPTION"/></BUSINESS_RULE>
				</Row>
			</xsl:for-each>
		</Mapping>
	</xsl:template>
</xsl:stylesheet>
