// Stand-in for CommandSource (Minecraft 1.20.1): permission check and identifier suggestions.
package net.minecraft;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public interface class_2172 {
    boolean method_9259(int level);

    /** Suggests the ids that start with the partial word, or whose path does. */
    static CompletableFuture<Suggestions> method_9270(Iterable<class_2960> candidates, SuggestionsBuilder builder) {
        String remaining = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (class_2960 id : candidates) {
            // Any namespace's path matches here; Minecraft only checks paths of minecraft ids.
            if (id.toString().startsWith(remaining) || id.getPath().startsWith(remaining)) builder.suggest(id.toString());
        }
        return builder.buildFuture();
    }
}
