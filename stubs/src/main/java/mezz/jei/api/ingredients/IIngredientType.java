// Stand-in for JEI's IIngredientType: only what er_animations calls.
package mezz.jei.api.ingredients;

public interface IIngredientType<T> {
    Class<? extends T> getIngredientClass();
}
