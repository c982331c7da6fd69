/*
 * ProjectException subtype whose public constructor always uses a fixed message; the
 * message-taking constructor is private to this class.
 */
package com.brinono.cgate.project;

public class ProjectAlreadyLoadedException extends ProjectException {
	private static final long serialVersionUID = 1356358354100204656L;

    public ProjectAlreadyLoadedException() {
        super("Project Already Loaded Exception");
    }

    private ProjectAlreadyLoadedException(String message) {
        super(message);
    }
}
