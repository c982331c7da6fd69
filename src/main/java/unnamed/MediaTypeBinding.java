/*
 * Before a read, reports the owner's media as the text Wireless when its wireless flag is true and
 * Wired otherwise.
 */
package unnamed;

final class MediaTypeBinding
extends ParameterHook {
    private Network2 owner;

    MediaTypeBinding(Network2 owner) {
        this.owner = owner;
    }

    @Override
    public final void beforeRead() {
        if (this.owner.wireless) {
            this.owner.mediaTypeParam.value = "Wireless";
        } else {
            this.owner.mediaTypeParam.value = "Wired";
        }
    }
}
