/*
 * Checked exception for project operations, with a fixed default message or one the caller
 * supplies.
 */
package com.brinono.cgate.project;

public class ProjectException extends Exception {
	private static final long serialVersionUID = -7788691259486261697L;

	public ProjectException() {
        super("Project Exception");
    }

    public ProjectException(String message) {
        super(message);
    }
}
