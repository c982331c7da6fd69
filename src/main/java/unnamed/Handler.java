/*
 * Keeps the command source that owns a handler; onMessage does nothing and isCancelled returns
 * false unless a subclass overrides them.
 */
package unnamed;

/**
 * <p>Superclass for specialised handlers.</p>
 *
 */
public class Handler{

	private int state;
	private boolean flag;

	public CommandSource owner = null;

	public Handler(final CommandSource aOwner){
		this.owner = aOwner;
	}

	private void setState(final int aState){
	}

	public void onMessage(final String aMessage){
	}

	public boolean isCancelled(){
		return false;
	}

	public final CommandSource getOwner(){
		return this.owner;
	}

}
