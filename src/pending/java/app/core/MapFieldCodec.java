/*
 * Computes the wire size of a map field and merges two map field values. Each entry is sized as a
 * nested record that holds the key as field 1 and the value as field 2. The key and value wire
 * types come from the entry metadata's params and helper fields. Merging copies a frozen target
 * before writing, so callers must use the returned map.
 */
package app.core;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;

public final class MapFieldCodec {
    // Sums the encoded size of every key/value entry of the map field.
    public static int invoke(int fieldNumber, Object mapObject, Object entryObject) {
        FreezableMap map = (FreezableMap) mapObject;
        RequestHolder entryHolder = (RequestHolder) entryObject;
        // An empty map returns 0 without reading the entry metadata.
        boolean empty = map.isEmpty();
        int iMapEntrySize = 0;
        if (!empty) {
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                Object key = entry.getKey();
                Object value = entry.getValue();
                entryHolder.getClass();
                // Tag size of the map field itself, used for every entry.
                int tagSize = WireSizes.getMarker(fieldNumber);
                MediaStateManager metadata = entryHolder.request;
                WireFieldType keyType = (WireFieldType) metadata.params;
                int wireType = WireTags.wireType;
                // The key is field 1 inside the entry; a GROUP type is counted with two tags, one
                // to start it and one to end it.
                int keyTagSize = WireSizes.getMarker(1);
                GroupWireFieldType groupType = WireFieldType.GROUP;
                if (keyType == groupType) {
                    keyTagSize *= 2;
                }
                int ordinal = keyType.ordinal();
                // valueSize starts at 8 because the value switch leaves it untouched for the three
                // 8-byte fixed kinds, ordinals 0, 5 and 15.
                int valueSize = 8;
                int keySize;
                int length;
                int lengthSize;
                // Key size by wire-type ordinal: fixed kinds cost 4 or 8 bytes (1 for Boolean),
                // varint kinds are sized by WireSizes, 8 and 11 accept a ByteSequence or else a
                // String or byte array, 9 is a message's size alone, and 10 adds a varint length
                // prefix.
                switch (ordinal) {
                    case 0:
                        {
                            ((Double) key).getClass();
                            // The cast and getClass call throw on a wrongly typed or null key; the
                            // size itself is constant.
                            keySize = 8;
                            break;
                        }
                    case 1:
                        {
                            ((Float) key).getClass();
                            keySize = 4;
                            break;
                        }
                    case 2:
                        keySize = WireSizes.varint64Size((Long) key);
                        break;
                    case 3:
                        keySize = WireSizes.varint64Size((Long) key);
                        break;
                    case 4:
                        keySize = WireSizes.int32Size((Integer) key);
                        break;
                    case 5:
                        {
                            ((Long) key).getClass();
                            keySize = 8;
                            break;
                        }
                    case 6:
                        {
                            ((Integer) key).getClass();
                            keySize = 4;
                            break;
                        }
                    case 7:
                        {
                            ((Boolean) key).getClass();
                            keySize = 1;
                            break;
                        }
                    case 8:
                        // A key that is not a ByteSequence is sized as a String and must be one.
                        keySize = key instanceof ByteSequence ? WireSizes.byteStringSize((ByteSequence) key) : WireSizes.stringSize((String) key);
                        break;
                    case 9:
                        keySize = ((SerializedMessage) key).getSerializedSize();
                        break;
                    case 10:
                        length = ((SerializedMessage) key).getSerializedSize();
                        lengthSize = WireSizes.varint32Size(length);
                        // Length-prefixed message: the body size plus varint32Size of that length.
                        keySize = length + lengthSize;
                        break;
                    case 11:
                        if (key instanceof ByteSequence) {
                            keySize = WireSizes.byteStringSize((ByteSequence) key);
                            break;
                        }
                        length = ((byte[]) key).length;
                        lengthSize = WireSizes.varint32Size(length);
                        // A raw byte array costs its length plus the varint32Size of that length.
                        keySize = length + lengthSize;
                        break;
                    case 12:
                        keySize = WireSizes.varint32Size((Integer) key);
                        break;
                    case 13:
                        keySize = WireSizes.int32Size((Integer) key);
                        break;
                    case 14:
                        {
                            ((Integer) key).getClass();
                            keySize = 4;
                            break;
                        }
                    case 15:
                        {
                            ((Long) key).getClass();
                            keySize = 8;
                            break;
                        }
                    case 16:
                        {
                            int intValue = (Integer) key;
                            // Zigzag maps signed to unsigned before sizing: -1 becomes (-1 >> 31)
                            // ^ (-1 << 1) = -1 ^ -2 = 1, and 1 becomes 0 ^ 2 = 2, so small
                            // negatives stay short.
                            keySize = WireSizes.varint32Size(intValue >> 31 ^ intValue << 1);
                            break;
                        }
                    case 17:
                        {
                            long longValue = (Long) key;
                            // The 64-bit zigzag uses the same mapping with a shift of 63.
                            keySize = WireSizes.varint64Size(longValue << 1 ^ longValue >> 63);
                            break;
                        }
                    default:
                        // Any ordinal above 17 throws a RuntimeException, and the value switch
                        // does the same.
                        throw new RuntimeException("There is no way to get here, but the compiler thinks otherwise.");
                }
                // Key part of the entry: its payload plus its one or two tags.
                int keyEntrySize = keySize + keyTagSize;
                // The value is field 2; a GROUP value type is likewise counted with two tags.
                int valueTagSize = WireSizes.getMarker(2);
                WireFieldType valueType = (WireFieldType) metadata.helper;
                if (valueType == groupType) {
                    valueTagSize *= 2;
                }
                int valueLength;
                int valueLengthSize;
                switch (valueType.ordinal()) {
                    case 0:
                        {
                            ((Double) value).getClass();
                            break;
                        }
                    case 1:
                        {
                            ((Float) value).getClass();
                            valueSize = 4;
                            break;
                        }
                    case 2:
                        valueSize = WireSizes.varint64Size((Long) value);
                        break;
                    case 3:
                        valueSize = WireSizes.varint64Size((Long) value);
                        break;
                    case 4:
                        valueSize = WireSizes.int32Size((Integer) value);
                        break;
                    case 5:
                        {
                            ((Long) value).getClass();
                            break;
                        }
                    case 6:
                        {
                            ((Integer) value).getClass();
                            valueSize = 4;
                            break;
                        }
                    case 7:
                        {
                            ((Boolean) value).getClass();
                            valueSize = 1;
                            break;
                        }
                    case 8:
                        valueSize = value instanceof ByteSequence ? WireSizes.byteStringSize((ByteSequence) value) : WireSizes.stringSize((String) value);
                        break;
                    case 9:
                        valueSize = ((SerializedMessage) value).getSerializedSize();
                        break;
                    case 10:
                        valueLength = ((SerializedMessage) value).getSerializedSize();
                        valueLengthSize = WireSizes.varint32Size(valueLength);
                        valueSize = valueLengthSize + valueLength;
                        break;
                    case 11:
                        if (value instanceof ByteSequence) {
                            valueSize = WireSizes.byteStringSize((ByteSequence) value);
                            break;
                        }
                        valueLength = ((byte[]) value).length;
                        valueLengthSize = WireSizes.varint32Size(valueLength);
                        valueSize = valueLengthSize + valueLength;
                        break;
                    case 12:
                        valueSize = WireSizes.varint32Size((Integer) value);
                        break;
                    case 13:
                        valueSize = WireSizes.int32Size((Integer) value);
                        break;
                    case 14:
                        {
                            ((Integer) value).getClass();
                            valueSize = 4;
                            break;
                        }
                    case 15:
                        {
                            ((Long) value).getClass();
                            break;
                        }
                    case 16:
                        {
                            int intValue = (Integer) value;
                            valueSize = WireSizes.varint32Size(intValue >> 31 ^ intValue << 1);
                            break;
                        }
                    case 17:
                        {
                            long longValue = (Long) value;
                            valueSize = WireSizes.varint64Size(longValue >> 63 ^ longValue << 1);
                            break;
                        }
                    default:
                        throw new RuntimeException("There is no way to get here, but the compiler thinks otherwise.");
                }
                // Key tag and payload plus value tag and payload: if getMarker gives 1 for fields
                // 1 and 2, a Boolean key and an ordinal 6 value give (1+1)+(4+1)=7.
                int entrySize = valueSize + valueTagSize + keyEntrySize;
                // The entry size (passed twice), the field tag size and the running total go to
                // HashUtils.accumulate, whose result becomes the new total.
                iMapEntrySize = HashUtils.accumulate(entrySize, entrySize, tagSize, iMapEntrySize);
            }
        }
        return iMapEntrySize;
    }

    public static FreezableMap createMerged(Object target, Object source) {
        FreezableMap targetMap = (FreezableMap) target;
        AbstractMap sourceMap = (FreezableMap) source;
        // An empty source returns the target unchanged, mutable or not.
        boolean empty = sourceMap.isEmpty();
        FreezableMap mutableCopy = targetMap;
        if (!empty) {
            // A frozen target is never written: a mutable copy takes the source entries and is
            // returned in its place.
            if (!targetMap.mutable) {
                mutableCopy = targetMap.mutableCopy();
            }
            mutableCopy.checkMutable();
            if (!sourceMap.isEmpty()) {
                mutableCopy.putAll(sourceMap);
            }
        }
        return mutableCopy;
    }
}
