package com.ads.association.query.builder;

import java.util.HashMap;

import unnamed.AssociatedObjectsQueryBuilder;

/**
 * Filter-key map with a single entry: catalogName maps to the PATH column.
 */
public class GetAssociatedObjectsQueryBuilder$1 extends HashMap<String, String> {
   final AssociatedObjectsQueryBuilder this$0;

   public GetAssociatedObjectsQueryBuilder$1(AssociatedObjectsQueryBuilder this$0) {
      this.this$0 = this$0;
      super();
      this.put("catalogName", "PATH");
   }
}
