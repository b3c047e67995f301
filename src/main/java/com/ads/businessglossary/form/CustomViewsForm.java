/*
 * Holds a custom view's id, name, description, icon, color and criteria text as a mutable bean
 * with plain getters and setters. The strings start empty rather than null, and id starts at 0
 * because it has no initializer. The criteria string is stored exactly as given and nothing here
 * parses it.
 */
package com.ads.businessglossary.form;

public class CustomViewsForm {

    private int id;
    private String name = "";
    private String description = "";
    private String icon = "";
    private String color = "";
    private String criteria = "";

    public CustomViewsForm () {

    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getColor() {
        return this.color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getCriteria() {
        return this.criteria;
    }

    public void setCriteria(String criteria) {
        this.criteria = criteria;
    }

}
