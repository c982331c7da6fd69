/*
 * ProjectException subtype adding no fields; the no-argument form supplies a preset message, the
 * other keeps the caller's.
 */
package com.brinono.cgate.project;

public class ProjectNotLoadedException extends ProjectException {
	private static final long serialVersionUID = 4577309545214055539L;

    public ProjectNotLoadedException() {
        super("Project Invalid Exception");
    }

    public ProjectNotLoadedException(String message) {
        super(message);
    }
}
