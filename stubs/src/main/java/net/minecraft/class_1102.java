// Stand-in for AbstractSoundInstance (Minecraft 1.20.1): a sound event with position, volume, pitch and repeat.
package net.minecraft;

public abstract class class_1102 implements class_1113 {
    protected final class_2960 field_5448; // id
    protected float field_5442 = 1.0f; // volume
    protected float field_5441 = 1.0f; // pitch
    protected double field_5439; // x
    protected double field_5450; // y
    protected double field_5449; // z
    protected boolean field_5446; // repeat
    protected int field_5451; // repeatDelay

    protected class_1102(class_3414 sound, class_3419 category, class_5819 random) {
        this.field_5448 = sound.method_14833();
    }

    @Override
    public class_2960 method_4775() {
        return field_5448;
    }

    @Override
    public double method_4784() {
        return field_5439;
    }

    @Override
    public double method_4779() {
        return field_5450;
    }

    @Override
    public double method_4778() {
        return field_5449;
    }
}
