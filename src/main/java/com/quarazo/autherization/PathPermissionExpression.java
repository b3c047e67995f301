/*
 * Holds one parsed permission expression: the full expression text, the path it applies to, its
 * type, and a value. ExpressionType maps the one-letter codes "R" and "P" to REQUEST and
 * PATH_CONFIG_PARAM and back. All four fields are final and set only by the constructor.
 */
package com.quarazo.autherization;

public class PathPermissionExpression {

    public enum ExpressionType {
        REQUEST("R"),
        PATH_CONFIG_PARAM("P");

        private final String shortForm;


        ExpressionType(String shortForm) {
            this.shortForm = shortForm;
        }

        public final String getShortForm() {
            return shortForm;
        }

        /**
         * Any code other than "R" or "P" returns null, and a null argument throws
         * NullPointerException, because a switch on a String dereferences it.
         */
        public static ExpressionType getByShortForm(String shortForm) {
            ExpressionType expressionType = null;
            switch (shortForm) {
                case "R":
                    expressionType = REQUEST;
                    break;
                case "P":
                    expressionType = PATH_CONFIG_PARAM;
                    break;
                default:
                    break;
            }
            return expressionType;
        }
    }


    private final String expression;
    /**
     * These public fields are final, so they can be read directly but never reassigned once the
     * object is built.
     */
    public final String path;
    public final ExpressionType expressionType;
    public final String value;

    public PathPermissionExpression(String expression, String path, ExpressionType expressionType, String value) {
        this.expression = expression;
        this.path = path;
        this.expressionType = expressionType;
        this.value = value;
    }


}
