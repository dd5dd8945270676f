// Stand-in for JEI's IJeiRuntime: only what er_animations calls.
package mezz.jei.api.runtime;

public interface IJeiRuntime {
    IIngredientManager getIngredientManager();
}
