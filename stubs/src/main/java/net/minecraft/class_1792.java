// Stand-in for Item (Minecraft 1.20.1): an item kind with its max stack size and durability.
package net.minecraft;

public class class_1792 implements class_1935 {
    private final int maxCount;
    private final int maxDamage;

    public class_1792(class_1793 settings) {
        this.maxCount = settings.maxCount;
        this.maxDamage = settings.maxDamage;
    }

    @Override
    public class_1792 method_8389() {
        return this;
    }

    // getMaxCount
    public int method_7882() {
        return maxCount;
    }

    // getMaxDamage
    public int method_7841() {
        return maxDamage;
    }

    // getName: the registry id's path, words capitalised
    public class_2561 method_7848() {
        // Builds the name from the id's path, while the game answers a translatable text keyed by
        // the item's translation key.
        class_2960 id = class_7923.field_41178.method_10221(this);
        return class_2561.method_43470(id == null ? "Unknown Item" : words(id.getPath()));
    }

    // "diamond_sword" -> "Diamond Sword"
    static String words(String path) {
        StringBuilder sb = new StringBuilder();
        for (String word : path.split("[_/]")) {
            if (word.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        return id == null ? "unregistered_item" : id.getPath();
    }

    public static class class_1793 {
        int maxCount = 64;
        int maxDamage;

        // maxCount
        public class_1793 method_7889(int maxCount) {
            if (maxDamage > 0) throw new IllegalStateException("Unable to have damage AND stack.");
            this.maxCount = maxCount;
            return this;
        }

        // maxDamage: a damageable item does not stack
        public class_1793 method_7895(int maxDamage) {
            this.maxDamage = maxDamage;
            this.maxCount = 1;
            return this;
        }
    }
}
