// Stand-in for Epic Fight's Joint: only what er_animations calls.
package yesman.epicfight.api.animation;

import yesman.epicfight.api.utils.math.OpenMatrix4f;

public class Joint {
    private final String name;
    private final Joint parent;
    private final OpenMatrix4f local;

    public Joint(String name, Joint parent, OpenMatrix4f local) {
        this.name = name;
        this.parent = parent;
        this.local = local;
    }

    public String getName() { return name; }
    public Joint getParent() { return parent; }
    public OpenMatrix4f getLocalTransform() { return local; }
}
