<?xml version="1.0" encoding="UTF-8"?>
<!-- Import of a DataStage job (DSExport XML) into a mapping XML document: one Row per input column
     of a target stage, its source found through the column's derivation "table.column". -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="xml" indent="yes"/>
	<xsl:template match="/">
		<xsl:apply-templates select="DSExport/Job[1]"/>
	</xsl:template>
	<xsl:template match="Job">
		<Mapping name="{@Identifier}" description="{Record[@Type='JobDefn']/Property[@Name='Description']}">
			<xsl:for-each select="Record[Property[@Name='Role']='Target']">
				<xsl:variable name="tgt" select="."/>
				<xsl:for-each select="Collection/SubRecord">
					<xsl:variable name="deriv" select="Property[@Name='Derivation']"/>
					<xsl:variable name="srcTable" select="substring-before($deriv, '.')"/>
					<xsl:variable name="srcCol" select="substring-after($deriv, '.')"/>
					<xsl:variable name="src" select="../../../Record[Property[@Name='Role']='Source'][Property[@Name='Name']=$srcTable]"/>
					<Row>
						<SRC_SYSTEM_NAME><xsl:value-of select="$src/Property[@Name='SystemName']"/></SRC_SYSTEM_NAME>
						<SRC_SYSTEM_ENVIRONMENT_NAME><xsl:value-of select="$src/Property[@Name='EnvironmentName']"/></SRC_SYSTEM_ENVIRONMENT_NAME>
						<SRC_TABLE_NAME><xsl:value-of select="$srcTable"/></SRC_TABLE_NAME>
						<SRC_COLUMN_NAME><xsl:value-of select="$srcCol"/></SRC_COLUMN_NAME>
						<SRC_COLUMN_DATA_TYPE><xsl:value-of select="$src/Collection/SubRecord[Property[@Name='Name']=$srcCol]/Property[@Name='SqlType']"/></SRC_COLUMN_DATA_TYPE>
						<SRC_COLUMN_LENGTH><xsl:value-of select="$src/Collection/SubRecord[Property[@Name='Name']=$srcCol]/Property[@Name='Precision']"/></SRC_COLUMN_LENGTH>
						<TGT_SYSTEM_NAME><xsl:value-of select="$tgt/Property[@Name='SystemName']"/></TGT_SYSTEM_NAME>
						<TGT_SYSTEM_ENVIRONMENT_NAME><xsl:value-of select="$tgt/Property[@Name='EnvironmentName']"/></TGT_SYSTEM_ENVIRONMENT_NAME>
						<TGT_TABLE_NAME><xsl:value-of select="$tgt/Property[@Name='Name']"/></TGT_TABLE_NAME>
						<TGT_COLUMN_NAME><xsl:value-of select="Property[@Name='Name']"/></TGT_COLUMN_NAME>
						<TGT_COLUMN_DATA_TYPE><xsl:value-of select="Property[@Name='SqlType']"/></TGT_COLUMN_DATA_TYPE>
						<TGT_COLUMN_LENGTH><xsl:value-of select="Property[@Name='Precision']"/></TGT_COLUMN_LENGTH>
						<TGT_COLUMN_SCALE><xsl:value-of select="Property[@Name='Scale']"/></TGT_COLUMN_SCALE>
						<BUSINESS_RULE><xsl:value-of select="Property[@Name='Description']"/></BUSINESS_RULE>
					</Row>
				</xsl:for-each>
			</xsl:for-each>
		</Mapping>
	</xsl:template>
</xsl:stylesheet>
