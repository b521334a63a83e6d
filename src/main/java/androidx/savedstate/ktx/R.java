package androidx.savedstate.ktx;

public final class R {
  private R() {
  }

  public static final class id {
    private id() {
    }

    /**
     * Set the {@link SavedStateRegistryOwner} in a View hierarchy
     * so any descendant indirectly associated with the View can find it.
     */
    public static final int view_tree_saved_state_registry_owner = 0x7f08018a;
  }
}
