/*
 * Forms the abstract base of a tree of view filter criteria that can be written to and read back
 * from Gson JSON. A static registry maps each criterion class's simple name to its class and is
 * filled when this class is initialized. toJsonObject writes each node's type and its children
 * recursively. createFromRaw rebuilds the tree bottom-up, looking up each type in the registry and
 * calling that class's static createFromRaw(Object) by reflection. Composite nodes receive their
 * rebuilt child list, and leaf nodes receive their raw JSON object. accept hands a node to a
 * CriteriaVisitor.
 */
package com.ads.businessglossary.helper.views;

import com.ads.businessglossary.helper.views.criteria.binaries.AndCriteria;
import com.ads.businessglossary.helper.views.criteria.binaries.OrCriteria;
import com.ads.businessglossary.helper.views.criteria.custom.CustomBooleanCriteria;
import com.ads.businessglossary.helper.views.criteria.custom.CustomDateCriteria;
import com.ads.businessglossary.helper.views.criteria.custom.CustomListCriteria;
import com.ads.businessglossary.helper.views.criteria.custom.CustomNumberCriteria;
import com.ads.businessglossary.helper.views.criteria.custom.CustomRichTextCriteria;
import com.ads.businessglossary.helper.views.criteria.custom.CustomTextCriteria;
import com.ads.businessglossary.helper.views.criteria.unaries.NegationCriteria;
import com.ads.businessglossary.helper.views.criteria.values.ObjectTypeCriteria;
import com.ads.businessglossary.helper.views.criteria.values.properties.lists.CatalogCriteria;
import com.ads.businessglossary.helper.views.criteria.values.properties.lists.CatalogHierarchyCriteria;
import com.ads.businessglossary.helper.views.criteria.values.properties.lists.StewardCriteria;
import com.ads.businessglossary.helper.views.criteria.values.properties.lists.WorkflowStatusCriteria;
import com.ads.businessglossary.helper.views.criteria.values.properties.texts.DefinitionCriteria;
import com.ads.businessglossary.helper.views.criteria.values.properties.texts.DescriptionCriteria;
import com.ads.businessglossary.helper.views.criteria.values.properties.texts.NameCriteria;
import com.ads.businessglossary.helper.views.criteria.values.properties.texts.SDIClassCriteria;
import com.ads.businessglossary.helper.views.criteria.values.properties.texts.SDIDescriptionCriteria;
import com.ads.businessglossary.helper.views.criteria.values.properties.texts.SDIFlagCriteria;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CriteriaVisitor;

public abstract class ViewBaseCriteria implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Keyed by getSimpleName, so two classes with the same simple name in different packages
	 * collide and the later registration replaces the earlier one.
	 */
	private static Map<String, Class<?>> criteriaClasses = new HashMap<>();

	/**
	 * Only the classes listed here can be rebuilt unless registerCriteria is called for another
	 * class before createFromRaw meets that type name.
	 */
	static
    {
        registerCriteria(AndCriteria.class);
        registerCriteria(OrCriteria.class);
        registerCriteria(NegationCriteria.class);
        registerCriteria(NameCriteria.class);
        registerCriteria(DefinitionCriteria.class);
        registerCriteria(DescriptionCriteria.class);
        registerCriteria(StewardCriteria.class);
        registerCriteria(CatalogCriteria.class);
        registerCriteria(CatalogHierarchyCriteria.class);
        registerCriteria(SDIFlagCriteria.class);
        registerCriteria(SDIClassCriteria.class);
        registerCriteria(SDIDescriptionCriteria.class);
        registerCriteria(CustomTextCriteria.class);
        registerCriteria(CustomRichTextCriteria.class);
        registerCriteria(CustomBooleanCriteria.class);
        registerCriteria(CustomNumberCriteria.class);
        registerCriteria(CustomDateCriteria.class);
        registerCriteria(CustomListCriteria.class);
        registerCriteria(WorkflowStatusCriteria.class);
        registerCriteria(ObjectTypeCriteria.class);
    }

	/**
	 * Stays null under the no-argument constructor, and addChild, addChildren and removeChild
	 * dereference it, so setChildren or the list constructor must run first.
	 */
	private List<ViewBaseCriteria> children;

	public static void registerCriteria(Class<?> pClass)
	{
		criteriaClasses.put(pClass.getSimpleName(), pClass);
	}

	public static Class<?> lookupCriteria(String typeName)
	{
		return criteriaClasses.get(typeName);
	}

	public ViewBaseCriteria()
	{
	}

	/**
	 * Keeps the caller's list by reference, so later changes to that list show up in this node.
	 */
	public ViewBaseCriteria(List<ViewBaseCriteria> pChildren)
	{
		this.children = pChildren;
	}

	protected void setChildren(List<ViewBaseCriteria> pChildren)
	{
		this.children = pChildren;
	}

	protected void addChildren(List<ViewBaseCriteria> pChildren)
	{
		this.children.addAll(pChildren);
	}

	protected void addChild(ViewBaseCriteria pChildContraint)
	{
		this.children.add(pChildContraint);
	}

	protected void removeChild(ViewBaseCriteria child)
	{
		this.children.remove(child);
	}

	public List<ViewBaseCriteria> getChildren()
	{
		return this.children;
	}

	/**
	 * Inside accept this node's static type is ViewBaseCriteria, so subclasses that do not
	 * override accept all reach the same visit overload.
	 */
	public void accept(CriteriaVisitor visitor)
	{
		visitor.visit(visitor, this);
	}

	/**
	 * Returns the same simple name used as the registry key, so a "type" written by toJsonObject,
	 * for example "AndCriteria", resolves back through lookupCriteria.
	 */
	public String getType()
	{
		return this.getClass().getSimpleName();
	}

	/**
	 * Throws UnsupportedOperationException when the "name" member is missing rather than returning
	 * null.
	 */
	public static String getCustomFieldName(JsonObject criteria)
	{
		if (criteria.has("name"))
		{
			return criteria.get("name").getAsString();
		}
		else
		{
			throw new UnsupportedOperationException("Criteria type not recognised");
		}
	}

	// -------------
	// Serialisation
	// -------------
	public JsonObject toJsonObject()
	{
		JsonObject data = new JsonObject();
		data.addProperty("type", this.getType());
		// A null or empty child list adds no "children" member, so the base output for a leaf is
		// just the "type" property.
		if (this.getChildren() != null && !this.getChildren().isEmpty())
		{
			JsonArray childrenArray = new JsonArray();
			for (ViewBaseCriteria child : this.getChildren())
			{
				childrenArray.add(child.toJsonObject());
			}
			if (childrenArray.size() > 0)
			{
				data.add("children", childrenArray);
			}
		}

		return data;
	}

	public static ViewBaseCriteria createFromRaw(Object pRawData)
	{
		// A pRawData that is not a JsonObject fails here with ClassCastException.
		JsonObject jsonData = (JsonObject) pRawData;

		// Check for children
		List<ViewBaseCriteria> children = new ArrayList<ViewBaseCriteria>();
		// Children are rebuilt depth-first before their parent, so each parent factory receives
		// fully built subtrees.
		if (jsonData.has("children"))
		{
			JsonArray childArray = jsonData.get("children").getAsJsonArray();

			for (int i = 0; i < childArray.size(); i++)
			{
				children.add(ViewBaseCriteria.createFromRaw(childArray.get(i).getAsJsonObject()));
			}
		}

		// The presence of "children", not the type, picks the argument:
		// {"type":"AndCriteria","children":[{"type":"NameCriteria"}]} first calls NameCriteria's
		// factory with its JsonObject, then AndCriteria's with a one-element list, and an empty
		// "children" array still passes an empty list. A missing "type" fails on the null returned
		// by get.
		return ViewBaseCriteria.createCriteria(jsonData.has("children") ? children : jsonData, jsonData.get("type").getAsString());
	}

	// Instantiates the registered criteria class through its static createFromRaw(Object)
	private static ViewBaseCriteria createCriteria(Object pRawData, String pType)
	{
		// An unregistered type name skips the reflective call and reaches the
		// UnsupportedOperationException at the end.
		Class<?> criteriaClass = lookupCriteria(pType);
		if (criteriaClass != null)
		{
			try
			{
				Method createFromRawMethod = criteriaClass.getMethod("createFromRaw", Object.class);
				// invoke is given a null target because the factory is static; the cast sits
				// outside the catch, so a factory returning another type throws ClassCastException
				// to the caller.
				return (ViewBaseCriteria) createFromRawMethod.invoke(null, pRawData);
			}
			catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e)
			{
				// Any reflective failure, including an exception thrown inside the factory,
				// becomes a NoSuchMethodError without the original exception as its cause.
				throw new NoSuchMethodError("Unable to access given method");
			}
		}

		throw new UnsupportedOperationException("Criteria type not recognised");
	}
}
