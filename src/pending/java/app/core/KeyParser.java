/*
 * Turns a parsed public-key structure into one of many algorithm-specific key objects. The kind
 * fixed at construction decides which format decode applies. Most branches look up a parameter set
 * in a Registry map by the key's algorithm OID, take bytes from the key's parsed inner value and
 * copy them into the result. Several branches fall back to the public key's raw encoding when that
 * parse throws. putDefault registers a kind 18 parser in a caller-supplied map, and decodeKeyInfo
 * is the shared helper behind kind 2.
 */
package app.core;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.HashMap;

public final class KeyParser {
    /**
     * Selects the branch of decode and never changes after construction. Values 0 to 19 each have
     * a case. Any other value, including a negative one, takes the default branch.
     */
    public final int kind;

    public KeyParser(int kind) {
        this.kind = kind;
    }

    /**
     * Registers the kind 18 parser under hash (moved here from CommonUtils, where nothing called
     * it, so that CommonUtils does not wait on this class).
     */
    public static void putDefault(HashMap hashMap, Hash hash) {
        hashMap.put(hash, new KeyParser(18));
    }

    /**
     * Tries the encoder's bytes as a nested structure. A sequence gives a two-part SharedKeyPair
     * built from the primitive bytes of elements 0 and 1. Any other decoded value gives a one-part
     * pair from its own primitive bytes. An exception from parsing or element access falls back to
     * a one-part pair over the unparsed encoding.
     */
    public static SharedKeyPair decodeKeyInfo(KeyType keyType, Encoder encoder) {
        try {
            Decoded parse = Decoded.parse(encoder.getEncoded());
            if (parse instanceof BaseArray) {
                BaseArray fromPrimitive = BaseArray.fromPrimitive(parse);
                return new SharedKeyPair(keyType, Lookup.asPrimitive(fromPrimitive.element(0)).bytes, Lookup.asPrimitive(fromPrimitive.element(1)).bytes);
            }
            byte[] bytes = Lookup.asPrimitive(parse).bytes;
            return new SharedKeyPair(keyType, bytes);
        } catch (Exception e) {
            return new SharedKeyPair(keyType, encoder.getEncoded());
        }
    }

    /**
     * Cases 0, 1, 5, 6 and 18, and case 2 through decodeKeyInfo, catch any Exception and rebuild
     * from publicKey.getEncoded(). Every other case lets exceptions from getParameters,
     * asPrimitive or the Registry lookups propagate to the caller.
     */
    public final KeyAlgorithmHolder decode(PublicKeyInfo publicKeyInfo) throws IOException {
        switch (this.kind) {
            case 0: {
                EcKey ecKey;
                try {
                    // The fallback reuses the same OID-selected curve but passes the whole raw
                    // encoding instead of the inner primitive's bytes.
                    byte[] bytes = Lookup.asPrimitive(publicKeyInfo.getParameters()).bytes;
                    EcCurve curve = (EcCurve) Registry.ecCurves.get(publicKeyInfo.algorithmId.oid);
                    ecKey = new EcKey(curve, bytes);
                } catch (Exception e) {
                    byte[] encoded = publicKeyInfo.publicKey.getEncoded();
                    EcCurve curve = (EcCurve) Registry.ecCurves.get(publicKeyInfo.algorithmId.oid);
                    ecKey = new EcKey(curve, encoded);
                }
                return ecKey;
            }
            case 1: {
                KeyData keyData;
                try {
                    // The octets are cloned, so the key does not share an array with the parsed
                    // parameters object.
                    byte[] octets = AppUtils2.cloneBytes(OctetValue.getInstance(publicKeyInfo.getParameters()).octets);
                    KeyAlgorithm algorithm = (KeyAlgorithm) Registry.keyAlgorithms.get(publicKeyInfo.algorithmId.oid);
                    keyData = new KeyData(algorithm, octets);
                } catch (Exception e) {
                    byte[] encoded = publicKeyInfo.publicKey.getEncoded();
                    KeyAlgorithm algorithm = (KeyAlgorithm) Registry.keyAlgorithms.get(publicKeyInfo.algorithmId.oid);
                    keyData = new KeyData(algorithm, encoded);
                }
                return keyData;
            }
            case 2:
                // Uses the parse-or-fall-back logic of decodeKeyInfo, with the key type chosen by
                // the algorithm OID.
                return decodeKeyInfo((KeyType) Registry.keyTypes.get(publicKeyInfo.algorithmId.oid), publicKeyInfo.publicKey);
            case 3: {
                // Unlike most cases, the bytes come straight from the raw encoding, with no inner
                // parse and no fallback.
                byte[] encoded = publicKeyInfo.publicKey.getEncoded();
                BinaryFamily family = (BinaryFamily) Registry.binaryFamilies.get(publicKeyInfo.algorithmId.oid);
                // the first byte of the encoding is skipped
                byte[] keyBytes = AppUtils2.copyOfRangeBytes(encoded, 1, encoded.length);
                // data gets a clone of the trimmed copy, so a 33-byte encoding yields 32 bytes of
                // data.
                BinaryPayload payload = new BinaryPayload(false, family);
                payload.data = AppUtils2.cloneBytes(keyBytes);
                return payload;
            }
            case 4: {
                // There is no fallback here, so a parse failure leaves decode as an exception. The
                // bytes are cloned before the slice keeps them.
                byte[] bytes = Lookup.asPrimitive(publicKeyInfo.getParameters()).bytes;
                SliceFamily family = (SliceFamily) Registry.sliceFamilies.get(publicKeyInfo.algorithmId.oid);
                ByteSlice slice = new ByteSlice(false, family);
                slice.data = AppUtils2.cloneBytes(bytes);
                return slice;
            }
            case 5: {
                WrappedBytes wrapped;
                try {
                    byte[] bytes = Lookup.asPrimitive(publicKeyInfo.getParameters()).bytes;
                    HqcParameters parameters = (HqcParameters) Registry.hqcParams.get(publicKeyInfo.algorithmId.oid);
                    wrapped = new WrappedBytes(parameters, bytes);
                } catch (Exception e) {
                    byte[] encoded = publicKeyInfo.publicKey.getEncoded();
                    HqcParameters parameters = (HqcParameters) Registry.hqcParams.get(publicKeyInfo.algorithmId.oid);
                    wrapped = new WrappedBytes(parameters, encoded);
                }
                return wrapped;
            }
            case 6: {
                // The variant is looked up before the try, so both the two-part constructor and
                // the single-encoding fallback receive it. Each half of the parsed pair is cloned
                // on its own.
                KyberVariant variant = (KyberVariant) Registry.kyberVariants.get(publicKeyInfo.algorithmId.oid);
                KyberKeyPayload payload;
                try {
                    ByteArrayPair pair = ByteArrayPair.parse(publicKeyInfo.getParameters());
                    byte[] first = AppUtils2.cloneBytes(pair.firstBytes);
                    byte[] second = AppUtils2.cloneBytes(pair.secondBytes);
                    payload = new KyberKeyPayload(variant, first, second);
                } catch (Exception e) {
                    byte[] encoded = publicKeyInfo.publicKey.getEncoded();
                    payload = new KyberKeyPayload(variant, encoded);
                }
                return payload;
            }
            case 7: {
                // Example: 00 00 00 01 followed by 32 bytes gives an OkpKey over those 32 bytes. A
                // 64-byte value with any other prefix is parsed from offset 4, which is 60 bytes,
                // and a value of any other length is parsed whole.
                byte[] bytes3 = Lookup.asPrimitive(publicKeyInfo.getParameters()).bytes;
                // a leading 4-byte value of 1 selects the other key form
                return BytePacking.readIntBigEndian(0, bytes3) == 1 ? OkpKey.create(AppUtils2.copyOfRangeBytes(bytes3, 4, bytes3.length))
                        : KeyEncoding.parse(bytes3.length == 64 ? AppUtils2.copyOfRangeBytes(bytes3, 4, bytes3.length) : bytes3);
            }
            case 8: {
                // When present, the parameters are read as a sequence into a MatrixKeyStructure,
                // which supplies length, weight, a digest id and the matrix. The digest id's OID
                // becomes a name through Registry.digestName.
                Decoded parameters = publicKeyInfo.getParameters();
                MatrixKeyStructure structure;
                if (parameters != null) {
                    BaseArray sequence = BaseArray.fromPrimitive(parameters);
                    structure = new MatrixKeyStructure(sequence);
                } else {
                    structure = null;
                }
                int length = structure.length;
                String digest = Registry.digestName(structure.digestId.oid);
                MatrixKeyParameters keyParameters = new MatrixKeyParameters(digest, false);
                keyParameters.length = length;
                keyParameters.weight = structure.weight;
                // deep copy of the matrix
                BinaryMatrix matrix = new BinaryMatrix();
                BinaryMatrix source = structure.matrix;
                matrix.columnCount = source.columnCount;
                matrix.rowCount = source.rowCount;
                matrix.rowLength = source.rowLength;
                // Each row is copied with System.arraycopy into a new array of the same length,
                // and the outer array keeps the source's row count. The returned parameters
                // therefore share no int[] with the parsed structure.
                int[][] sourceRows = source.rows;
                matrix.rows = new int[sourceRows.length][];
                for (int i = 0; i < matrix.rows.length; i++) {
                    int[] row = sourceRows[i];
                    int[] copy = new int[row.length];
                    System.arraycopy(row, 0, copy, 0, row.length);
                    matrix.rows[i] = copy;
                }
                keyParameters.matrix = matrix;
                return keyParameters;
            }
            case 9: {
                // The key's raw bytes are used directly, with no inner parse and no OID lookup.
                byte[] rawBytes = publicKeyInfo.publicKey.getRawBytes();
                return new RawPublicKey(rawBytes);
            }
            case 10: {
                byte[] bytes2 = Lookup.asPrimitive(publicKeyInfo.getParameters()).bytes;
                // The OID picks the size tier, and the inner primitive's bytes are passed on
                // without a clone in this method.
                return new KeyPayloadSplit((SizeTier) Registry.sizeTiers.get(publicKeyInfo.algorithmId.oid), bytes2);
            }
            case 11: {
                byte[] bytes = Lookup.asPrimitive(publicKeyInfo.getParameters()).bytes;
                // Same shape as case 10: an OID-chosen parameter set plus the inner primitive's
                // bytes.
                return new SchemeKey((SchemeParams) Registry.schemeParams.get(publicKeyInfo.algorithmId.oid), bytes);
            }
            case 12: {
                byte[] bytes = Lookup.asPrimitive(publicKeyInfo.getParameters()).bytes;
                // Same shape again, with signature parameters chosen by OID.
                return new SignatureKey((SignatureParams) Registry.signatureParams.get(publicKeyInfo.algorithmId.oid), bytes);
            }
            case 13: {
                AlgorithmId algorithmId = publicKeyInfo.algorithmId;
                int intValue = (Integer) Registry.securityCategories.get(algorithmId.oid);
                byte[] encoded = publicKeyInfo.publicKey.getEncoded();
                SecurityCategoryKey securityCategoryKey = new SecurityCategoryKey(false);
                int length = encoded.length;
                // The OID-mapped category decides the only accepted encoding length. Category 5
                // needs 14880 bytes and category 6 needs 38432, which is i's starting value. Any
                // other category throws before the length is checked, with a message built by
                // StringConcat.concat. For example, category 6 with a 14880-byte key throws the
                // key-size error.
                int i = 38432;
                if (intValue == 5) {
                    i = 14880;
                } else if (intValue != 6) {
                    throw new IllegalArgumentException(StringConcat.concat(intValue, "unknown security category: "));
                }
                if (length != i) {
                    throw new IllegalArgumentException("invalid key size for security category");
                }
                // The whole raw encoding is cloned into bytes, because this case does no inner
                // parse.
                securityCategoryKey.category = intValue;
                securityCategoryKey.bytes = AppUtils2.cloneBytes(encoded);
                return securityCategoryKey;
            }
            case 14: {
                byte[] octets = Lookup.asPrimitive(publicKeyInfo.getParameters()).bytes;
                Settings2 sNTRUPrimeParameters = (Settings2) Registry.latticeParams.get(publicKeyInfo.algorithmId.oid);
                DeflateTables deflateTables = new DeflateTables(false, sNTRUPrimeParameters);
                if (sNTRUPrimeParameters.kind == 1) {
                    int dimension = sNTRUPrimeParameters.dimension;
                    int modulus = sNTRUPrimeParameters.modulus;
                    int index = 0;
                    // The table is sized [modulus][dimension][dimension]. The innermost loop walks
                    // layers, so all layers of one (row, column) cell are read one after another.
                    // With dimension 2 and modulus 2, six bytes fill (0,0) for layers 0 and 1,
                    // then (0,1) for both layers, then (1,1) for both, and (1,0) stays 0. Reading
                    // uses modulus*dimension*(dimension+1)/2 bytes. Trailing bytes are left
                    // unread, and too few bytes throw ArrayIndexOutOfBoundsException.
                    short[][][] table = (short[][][]) Array.newInstance(short.class, modulus, dimension, dimension);
                    deflateTables.literalTable = table;
                    // upper-triangular layers, one byte per entry
                    for (int row = 0; row < dimension; row++) {
                        for (int column = 0; column < dimension; column++) {
                            for (int layer = 0; layer < modulus; layer++) {
                                if (row > column) {
                                    table[layer][row][column] = 0;
                                } else {
                                    // Masking with 255 stores each byte as 0 to 255 rather than
                                    // sign-extending it.
                                    table[layer][row][column] = (short) (octets[index] & 255);
                                    index++;
                                }
                            }
                        }
                    }
                } else {
                    // Bytes 0 to 31 become codeLengths, and the tables are read from offset 32
                    // onward.
                    deflateTables.codeLengths = AppUtils2.copyOfRangeBytes(octets, 0, 32);
                    int rankOuter = sNTRUPrimeParameters.rankOuter;
                    int rankInner = sNTRUPrimeParameters.rankInner;
                    int rankLow = sNTRUPrimeParameters.rankLow;
                    short[][][] distance = (short[][][]) Array.newInstance(short.class, rankLow, rankInner, rankOuter);
                    deflateTables.distanceTable = distance;
                    short[][][] lengths = (short[][][]) Array.newInstance(short.class, rankLow, rankLow, rankLow);
                    deflateTables.lengthTable = lengths;
                    short[][][] offsets = (short[][][]) Array.newInstance(short.class, rankLow, rankLow, rankOuter);
                    deflateTables.offsetTable = offsets;
                    short[][][] auxA = (short[][][]) Array.newInstance(short.class, rankLow, rankOuter, rankOuter);
                    deflateTables.auxTableA = auxA;
                    short[][][] auxB = (short[][][]) Array.newInstance(short.class, rankOuter, rankOuter, rankOuter);
                    deflateTables.auxTableB = auxB;
                    // The result of parseMatrix is treated as a byte count and added to its start
                    // offset to give the next table's offset. The tables must therefore be read in
                    // exactly this order, each with its own boolean flag. The last end offset must
                    // equal the input length, or the key is rejected.
                    int parseMatrix = ThemeHelper.parseMatrix(distance, octets, 32, false) + 32;
                    int parseMatrix2 = ThemeHelper.parseMatrix(lengths, octets, parseMatrix, true) + parseMatrix;
                    int parseMatrix3 = ThemeHelper.parseMatrix(offsets, octets, parseMatrix2, false) + parseMatrix2;
                    int parseMatrix4 = ThemeHelper.parseMatrix(auxA, octets, parseMatrix3, true) + parseMatrix3;
                    if (ThemeHelper.parseMatrix(auxB, octets, parseMatrix4, true) + parseMatrix4 != octets.length) {
                        throw new IllegalArgumentException("unparsed data in key encoding");
                    }
                }
                return deflateTables;
            }
            case 15:
                // The thread policy is chosen by OID, and only the first element of the parameters
                // sequence is used.
                return new EcKey2((ThreadPolicy) Registry.threadPolicies.get(publicKeyInfo.algorithmId.oid), Lookup.asPrimitive(BaseArray.fromPrimitive(publicKeyInfo.getParameters()).element(0)).bytes);
            case 16:
                // Pairs the OID-chosen sentinel with the inner primitive's bytes, with no
                // fallback.
                return new ByteArrayRequest((StateSentinel) Registry.stateSentinels.get(publicKeyInfo.algorithmId.oid), Lookup.asPrimitive(publicKeyInfo.getParameters()).bytes);
            case 17: {
                byte[] rawBytes = publicKeyInfo.publicKey.getRawBytes();
                // Unlike the other cases, the name here comes from the algorithm identifier's
                // parameters rather than from its OID.
                return new ByteBlob(rawBytes, Registry.algorithmName(EncodableParams.getInstance(publicKeyInfo.algorithmId.parameters)));
            }
            case 18:
                try {
                    byte[] bytes = Lookup.asPrimitive(publicKeyInfo.getParameters()).bytes;
                    // The first four bytes of the inner value are dropped, so a 104-byte value
                    // keeps 100. Any failure passes the full raw encoding instead.
                    return new BikeKeyPayload((BikeParams) Registry.bikeParams.get(publicKeyInfo.algorithmId.oid), AppUtils2.copyOfRangeBytes(bytes, 4, bytes.length));
                } catch (Exception e) {
                    return new BikeKeyPayload((BikeParams) Registry.bikeParams.get(publicKeyInfo.algorithmId.oid), publicKeyInfo.publicKey.getEncoded());
                }
            case 19: {
                // A non-null TaggedSequence in the algorithm parameters selects the explicit form.
                // Its hash OID and count build new LevelParams, and the key's parameters must be a
                // sequence whose two parts are cloned into the state.
                TaggedSequence taggedSequence = TaggedSequence.getInstance(publicKeyInfo.algorithmId.parameters);
                LevelKeyHolder holder;
                if (taggedSequence != null) {
                    ObjectId oid = taggedSequence.payload.oid;
                    Decoded parameters = publicKeyInfo.getParameters();
                    KeyPartsSequence parts;
                    if (parameters != null) {
                        BaseArray sequence = BaseArray.fromPrimitive(parameters);
                        parts = new KeyPartsSequence(sequence);
                    } else {
                        parts = null;
                    }
                    Object levels = LevelParams.levels;
                    HashAlgorithm hashAlgorithm = Registry.hashAlgorithm(oid);
                    int count = taggedSequence.count;
                    LevelParams levelParams = new LevelParams(count, hashAlgorithm);
                    MediaStateManager state = new MediaStateManager(levelParams);
                    state.firstPart = BytesValue.of(AppUtils2.cloneBytes(parts.first));
                    state.secondPart = BytesValue.of(AppUtils2.cloneBytes(parts.second));
                    holder = new LevelKeyHolder(state);
                } else {
                    // Otherwise the inner value's first four bytes, read big-endian, are the id of
                    // a predefined LevelParams entry, so a value starting 00 00 00 05 looks up id
                    // 5. The full value, id prefix included, is kept as the encoded state.
                    byte[] bytes = Lookup.asPrimitive(publicKeyInfo.getParameters()).bytes;
                    Integer id = BytePacking.readIntBigEndian(0, bytes);
                    LevelParams levelParams = (LevelParams) LevelParams.levels.get(id);
                    MediaStateManager state = new MediaStateManager(levelParams);
                    state.encoded = BytesValue.of(bytes);
                    holder = new LevelKeyHolder(state);
                }
                return holder;
            }
            default: {
                // Mirrors case 19. A HeaderSequence supplies major and minor to build
                // GenericParams, GenericParams.entries serves the id lookup, and the result is
                // wrapped in a GenericKeyHolder.
                HeaderSequence headerSequence = HeaderSequence.getInstance(publicKeyInfo.algorithmId.parameters);
                GenericKeyHolder holder;
                if (headerSequence != null) {
                    ObjectId oid = headerSequence.payload.oid;
                    Decoded parameters = publicKeyInfo.getParameters();
                    KeyPartsSequence parts;
                    if (parameters != null) {
                        BaseArray sequence = BaseArray.fromPrimitive(parameters);
                        parts = new KeyPartsSequence(sequence);
                    } else {
                        parts = null;
                    }
                    Object entries = GenericParams.entries;
                    HashAlgorithm hashAlgorithm = Registry.hashAlgorithm(oid);
                    int major = headerSequence.major;
                    int minor = headerSequence.minor;
                    GenericParams genericParams = new GenericParams(major, minor, hashAlgorithm);
                    MediaStateManager state = new MediaStateManager(genericParams);
                    state.firstPart = BytesValue.of(AppUtils2.cloneBytes(parts.first));
                    state.secondPart = BytesValue.of(AppUtils2.cloneBytes(parts.second));
                    holder = new GenericKeyHolder(state);
                } else {
                    byte[] bytes = Lookup.asPrimitive(publicKeyInfo.getParameters()).bytes;
                    Integer id = BytePacking.readIntBigEndian(0, bytes);
                    GenericParams genericParams = (GenericParams) GenericParams.entries.get(id);
                    MediaStateManager state = new MediaStateManager(genericParams);
                    state.encoded = BytesValue.of(bytes);
                    holder = new GenericKeyHolder(state);
                }
                return holder;
            }
        }
    }
}
