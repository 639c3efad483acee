/*
 * Returns a new list that holds a single-space entry followed by the given names in their order,
 * leaving the input list unchanged.
 */
package app.viewmodel;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class PrependBlankMapper implements Function<List<String>, List<String>> {

    public PrependBlankMapper(PokemonSearchViewModel viewModel) {
    }

    @Override
    public List<String> apply(List<String> names) {
        List<String> rslt = new ArrayList<>();
        // For example, ["A", "B"] becomes [" ", "A", "B"].
        rslt.add(" ");
        for (String name : names) {
            rslt.add(name);
        }
        return rslt;
    }
}
