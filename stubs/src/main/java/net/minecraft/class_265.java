// Stand-in for VoxelShape (Minecraft 1.20.1): a list of boxes in block units, equal by boxes.
package net.minecraft;

import java.util.Arrays;
import java.util.List;

public final class class_265 {
    private final List<double[]> boxes;

    class_265(List<double[]> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    static class_265 box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return new class_265(List.of(new double[] {minX, minY, minZ, maxX, maxY, maxZ}));
    }

    /**
     * Equal by boxes in order here, while Minecraft's shape does not override equals and so
     * compares by identity.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof class_265 s) || s.boxes.size() != boxes.size()) return false;
        for (int i = 0; i < boxes.size(); i++) {
            if (!Arrays.equals(boxes.get(i), s.boxes.get(i))) return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int h = 1;
        for (double[] b : boxes) h = h * 31 + Arrays.hashCode(b);
        return h;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("VoxelShape[");
        for (double[] b : boxes) sb.append(Arrays.toString(b));
        return sb.append(']').toString();
    }
}
