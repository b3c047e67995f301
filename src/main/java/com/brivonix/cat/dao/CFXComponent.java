package com.brivonix.cat.dao;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/** A component a CFX package or workflow uses: a template, a script or a workflow, by id. */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class CFXComponent {

	public enum Type {
		CAT, SCRIPT, WORKFLOW
	}

	private int id;
	private Type componentType;
}
