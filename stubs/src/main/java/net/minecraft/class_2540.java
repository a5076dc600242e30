// Stand-in for PacketByteBuf (Minecraft 1.20.1): a packet's data over a netty ByteBuf.
package net.minecraft;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.buffer.Unpooled;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class class_2540 {
    private final ByteBuf buf;

    public class_2540(ByteBuf buf) {
        this.buf = buf;
    }

    // a new buffer over a copy of the readable bytes
    public class_2540 copy() {
        return new class_2540(Unpooled.copiedBuffer(buf));
    }

    public class_2540 writeBoolean(boolean value) {
        buf.writeBoolean(value);
        return this;
    }

    public boolean readBoolean() {
        return buf.readBoolean();
    }

    public class_2540 writeLong(long value) {
        buf.writeLong(value);
        return this;
    }

    public long readLong() {
        return buf.readLong();
    }

    // writeVarInt
    public class_2540 method_10804(int value) {
        while ((value & -128) != 0) {
            buf.writeByte(value & 127 | 128);
            value >>>= 7;
        }
        buf.writeByte(value);
        return this;
    }

    // readVarInt
    public int method_10816() {
        int result = 0;
        int shift = 0;
        byte b;
        do {
            b = buf.readByte();
            result |= (b & 127) << shift;
            shift += 7;
            if (shift > 35) throw new IllegalStateException("VarInt too big");
        } while ((b & 128) != 0);
        return result;
    }

    // writeString (at most 32767 characters)
    public class_2540 method_10814(String value) {
        // Throws IllegalStateException here, where Minecraft throws netty's EncoderException.
        if (value.length() > 32767) {
            throw new IllegalStateException("String too big (was " + value.length() + " characters, max 32767)");
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > 32767 * 3) {
            throw new IllegalStateException("String too big (was " + bytes.length + " bytes encoded, max " + 32767 * 3 + ")");
        }
        method_10804(bytes.length);
        buf.writeBytes(bytes);
        return this;
    }

    // readString: refuses one longer than maxLength characters
    public String method_10800(int maxLength) {
        int length = method_10816();
        // These checks throw IllegalStateException here, where Minecraft throws netty's
        // DecoderException.
        if (length > maxLength * 3) {
            throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + maxLength * 3 + ")");
        }
        if (length < 0) throw new IllegalStateException("The received encoded string buffer length is less than zero! Weird string!");
        if (length > buf.readableBytes()) throw new IllegalStateException("Not enough bytes in buffer, expected " + length + ", but got " + buf.readableBytes());
        byte[] bytes = new byte[length];
        buf.readBytes(bytes);
        String s = new String(bytes, StandardCharsets.UTF_8);
        if (s.length() > maxLength) {
            throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        }
        return s;
    }

    // writeUuid: two longs
    public class_2540 method_10797(UUID id) {
        buf.writeLong(id.getMostSignificantBits());
        buf.writeLong(id.getLeastSignificantBits());
        return this;
    }

    // readUuid
    public UUID method_10790() {
        return new UUID(buf.readLong(), buf.readLong());
    }

    // writeItemStack: present flag, then its NBT form
    public class_2540 method_10793(class_1799 stack) {
        if (stack.method_7960()) {
            buf.writeBoolean(false);
            return this;
        }
        buf.writeBoolean(true);
        try {
            class_2507.method_10628(stack.method_7953(new class_2487()), new ByteBufOutputStream(buf));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    // readItemStack
    public class_1799 method_10819() {
        if (!buf.readBoolean()) return class_1799.field_8037;
        try {
            return class_1799.method_7915(class_2507.method_10627(new ByteBufInputStream(buf)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
