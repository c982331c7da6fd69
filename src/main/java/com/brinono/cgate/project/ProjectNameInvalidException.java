/*
 * ProjectException subtype with no added state, built with a fixed default message or the caller's
 * text.
 */
package com.brinono.cgate.project;

public class ProjectNameInvalidException extends ProjectException {
	private static final long serialVersionUID = 4577309545214055539L;

    public ProjectNameInvalidException() {
        super("Project Invalid Exception");
    }

    public ProjectNameInvalidException(String message) {
        super(message);
    }
}
