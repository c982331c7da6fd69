/*
 * ProjectException subtype with no state of its own, carrying either a preset message or the
 * caller's text.
 */
package com.brinono.cgate.project;

public class ProjectTagUpdateException extends ProjectException {
	private static final long serialVersionUID = 8465976570059447109L;

    public ProjectTagUpdateException() {
        super("Tag update exception");
    }

    public ProjectTagUpdateException(String message) {
        super(message);
    }
}
