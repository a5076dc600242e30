// Stand-in for CommandDispatcher (Brigadier): one merged command tree, run and completed word by word.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, null);

    /** Merges the literal's tree into the root; answers the root's node of that name. */
    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        // Answers the root's child with the new literal's name, where Brigadier returns the node
        // just built.
        for (CommandNode<S> child : root.getChildren()) {
            if (child.getName().equals(node.getName())) return child;
        }
        return node;
    }

    /** Walks the space-separated words of the input and runs the last node's command. */
    public int execute(String input, S source) throws CommandSyntaxException {
        String trimmed = input.trim();
        // Splits on runs of spaces, so no argument can span a space, unlike Brigadier, which reads
        // from a cursor and lets greedy strings take the rest of the line.
        String[] words = trimmed.isEmpty() ? new String[0] : trimmed.split(" +");
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;
        for (String word : words) node = step(node, word, arguments);
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command");
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /** Suggestions for the last word of the input (after its last space). */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        String[] words = input.split(" ", -1);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;
        try {
            for (int i = 0; i < words.length - 1; i++) {
                if (!words[i].isEmpty()) node = step(node, words[i], arguments);
            }
        } catch (CommandSyntaxException e) {
            return Suggestions.empty();
        }
        String last = words[words.length - 1];
        CommandContext<S> context = new CommandContext<>(source, arguments);
        List<String> texts = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            SuggestionsBuilder builder = new SuggestionsBuilder(last);
            if (child.isLiteral()) {
                if (child.getName().toLowerCase().startsWith(last.toLowerCase())) builder.suggest(child.getName());
                texts.addAll(builder.build().getList());
                continue;
            }
            SuggestionProvider<S> provider = child.getCustomSuggestions();
            try {
                CompletableFuture<Suggestions> future = provider != null
                        ? provider.getSuggestions(context, builder)
                        : child.getType().listSuggestions(context, builder);
                texts.addAll(future.join().getList());
            } catch (CommandSyntaxException e) {
                // this argument offers nothing
            }
        }
        // Bare texts with no ranges, where Brigadier answers Suggestion objects that carry the
        // text range they replace.
        return CompletableFuture.completedFuture(new Suggestions(texts));
    }

    // A literal child matching the word, else the first argument child whose type accepts it.
    private CommandNode<S> step(CommandNode<S> node, String word, Map<String, Object> arguments) throws CommandSyntaxException {
        for (CommandNode<S> child : node.getChildren()) {
            if (child.isLiteral() && child.getName().equals(word)) return child;
        }
        CommandSyntaxException refused = null;
        // Takes the first argument child that parses, where Brigadier tries every relevant child
        // and ranks the results.
        for (CommandNode<S> child : node.getChildren()) {
            if (child.isLiteral()) continue;
            try {
                arguments.put(child.getName(), child.getType().parse(word));
                return child;
            } catch (CommandSyntaxException e) {
                if (refused == null) refused = e;
            }
        }
        if (refused != null) throw refused;
        throw new CommandSyntaxException(node == root ? "Unknown or incomplete command" : "Incorrect argument for command");
    }
}
