/*
 * Tests whether every character of a string belongs to an allowed set: codes 0 to 127 are tracked
 * one bit each in a BitSet, while all characters at 128 or above share the single allowNonAscii
 * flag. The nested builder sets and clears bits, and build passes its own BitSet to the new
 * matcher, so later builder calls change that matcher as well. negate builds the complement, and
 * describe lists the set codes in ascending order.
 */
package app.charmatch;

import java.util.BitSet;

public class CharMatcher {
    public final BitSet bits;
    public final boolean allowNonAscii;

    public static class CharMatcherBuilder {
        public final BitSet bits;
        public boolean allowNonAscii;

        public CharMatcherBuilder() {
            bits =  new BitSet(128);
            allowNonAscii = false;
        }

        public CharMatcherBuilder(CharMatcher other) {
            // Cloned so that edits to the builder leave the source matcher unchanged.
            bits = (BitSet) other.bits.clone();
            allowNonAscii = other.allowNonAscii;
        }

        public CharMatcherBuilder add(char ch) {
            bits.set(ch);
            return this;
        }

        public CharMatcherBuilder addRange(int fromInclusive, int toInclusive) {
            // BitSet.set excludes its end index, hence the +1; addRange(32, 126) sets codes 32
            // through 126.
            bits.set(fromInclusive, toInclusive+1);
            return this;
        }

        public CharMatcherBuilder addAll(String chars) {
            setChars(chars, true);
            return this;
        }

        public CharMatcherBuilder allowAll() {
            // The end index 128 is exclusive, so this sets codes 0 to 127.
            bits.set(0, 128);
            allowNonAscii = true;
            return this;
        }

        public CharMatcherBuilder allowNonAscii() {
            allowNonAscii = true;
            return this;
        }

        public CharMatcherBuilder addPrintable() {
            return addRange(32,126);
        }

        public CharMatcher build() {
            return new CharMatcher(bits, allowNonAscii);
        }

        public CharMatcherBuilder remove(char ch) {
            bits.set(ch, false);
            return this;
        }

        public CharMatcherBuilder removeAll(String chars) {
            setChars(chars, false);
            return this;
        }

        public final void setChars(String chars, boolean val) {
            for (int i=0; i<chars.length(); i++) {
                char ch = chars.charAt(i);
                bits.set(ch, val);
            }
        }
    }

    public CharMatcher(BitSet bits, boolean allowNonAscii) {
        this.bits = bits;
        this.allowNonAscii = allowNonAscii;
    }

    public boolean matches(String input) {
        // An empty string matches any set. With only 'a' to 'z' allowed, "abc" returns true, while
        // "aB" stops at 'B' (66), whose bit is clear.
        for (int i=0; i<input.length(); i++) {
            char ch = input.charAt(i);
            // Characters outside ASCII are not tracked in the bit set
            if (ch >= 128) {
                if (!allowNonAscii)
                    return false;
            } else {
                if (!bits.get(ch)) {
                    return false;
                }
            }
        }
        return true;
    }

    public CharMatcher negate() {
        BitSet bits2 = (BitSet) this.bits.clone();
        // Only the ASCII bits are flipped; bits above 127 set through add keep their value but are
        // never read by matches. With {'a'} and no non-ASCII, the result allows every other ASCII
        // code plus all non-ASCII characters.
        bits2.flip(0, 128);
        return new CharMatcher(bits2, !this.allowNonAscii);
    }

    public String describe(boolean excludeControlChars) {
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        for (int i=0; i<128; i++) {
            if (bits.get(i)) {
                char ch = (char)i;
                String descr = null;
                // Tab, newline and carriage return are handled before the default branch, so they
                // show even when control characters are excluded; other codes below 32, and 127,
                // print as "(7)" for code 7, or are skipped.
                switch (ch) {
                    case ' ':  descr = "<space>"; break;
                    case '\n': descr = "\\n";     break;
                    case '\r': descr = "\\r";     break;
                    case '\t': descr = "\\t";     break;
                    default:
                        if (i < 32 || i == 127) {
                            if (excludeControlChars) continue;
                            descr = "("+i+")";
                        }
                }
                sb.append(' ');
                if (descr == null) {
                    sb.append(ch);
                } else {
                    sb.append(descr);
                }
            }
        }
        // The set {'a','b'} gives "[ a b ]" and an empty set gives "[ ]"; the non-ASCII flag is
        // not shown.
        sb.append(" ]");
        return sb.toString();
    }

    @Override
    public String toString() {
        return describe(false);
    }
}
