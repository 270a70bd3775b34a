package app.core

import java.io.IOException

// A copy of BouncyCastle's PQC PrivateKeyInfoFactory.createPrivateKeyInfo (key parameters to a
// PKCS#8 PrivateKeyInfo). The build uses the library's; this copy stays out of the build.
object KeyInfoFactory {
    // Branches are tested in order, and the first type that matches wins. A type outside this
    // list ends in the IOException at the bottom.
    @JvmStatic
    @Throws(IOException::class)
    fun convertKeyToParams(
        keyParameter: KeyParameters,
        context: KeySpecContext?
    ): SerializedKeyPair {
        if (keyParameter is StreamBuffer) {
            val algorithmId = KeyRegistry.streamAlgorithmId(keyParameter.offset)
            val bytes = ByteArrayPayloadUtils.toBytes(keyParameter.buffer)
            return SerializedKeyPair(algorithmId, RawBytesBody(bytes, 0), context, null)
        }
        if (keyParameter is KeyEnvelope) {
            val oid = ObjectIdentifiers.sessionOid
            val innerAlgorithm = KeyRegistry.envelopeAlgorithmId(keyParameter.offset)
            val algorithmId = AlgorithmId(oid, Asn1Encodable(innerAlgorithm))
            val bytes = ByteArrayPayloadUtils.toBytes(keyParameter.buffer)
            // For this type the context argument is dropped, as it is for ShortKeyArray,
            // PqcPrivateKey's siblings without context, and StructuredPrivateKey.
            return SerializedKeyPair(algorithmId, RawBytesBody(bytes, 0), null, null)
        }
        if (keyParameter is ShortKeyArray) {
            val algorithmId = AlgorithmId(ObjectIdentifiers.deviceOid)
            val shorts = ByteArrayPayloadUtils.toShorts(keyParameter.values)
            // Each short is stored low byte first. For example, 0x1234 becomes 0x34, 0x12, and
            // -2 becomes 0xFE, 0xFF.
            val bytes = ByteArray(shorts.size * 2)
            var i = 0
            while (i != shorts.size) {
                val s = shorts[i]
                val j = i * 2
                bytes[j] = s.toByte()
                bytes[j + 1] = (s.toInt() ushr 8).toByte()
                i++
            }
            return SerializedKeyPair(algorithmId, RawBytesBody(bytes, 0), null, null)
        }
        if (keyParameter is PqcPrivateKey) {
            val stream = ByteArrayOutputStream()
            // Both the private and public encodings start with 00 00 00 01, the same four-byte
            // big-endian layout the MultiKeyBundle branch uses for its version.
            stream.write(0)
            stream.write(0)
            stream.write(0)
            stream.write(1)
            try {
                stream.write(keyParameter.getEncoded())
            } catch (e: Exception) {
                // Failures from getEncoded are rethrown unchecked, so they do not surface as
                // the declared IOException.
                throw RuntimeException(e.message, e)
            }
            val encoded = stream.toByteArray()
            val publicStream = ByteArrayOutputStream()
            publicStream.write(0)
            publicStream.write(0)
            publicStream.write(0)
            publicStream.write(1)
            val publicKey = keyParameter.toPublicKey()
            try {
                publicStream.write(publicKey.getEncoded())
            } catch (e: Exception) {
                throw RuntimeException(e.message, e)
            }
            val publicEncoded = publicStream.toByteArray()
            val algorithmId = AlgorithmId(BackupIdentifiers.backupOid)
            return SerializedKeyPair(algorithmId, RawBytesBody(encoded, 0), context, publicEncoded)
        }
        if (keyParameter is MultiKeyBundle) {
            val stream = ByteArrayOutputStream()
            val version = keyParameter.version
            // The version is written big-endian in four bytes. write(Int) keeps only the low
            // eight bits, so 0x00000102 gives 00 00 01 02.
            stream.write((version ushr 24).toByte().toInt())
            stream.write((version ushr 16).toByte().toInt())
            stream.write((version ushr 8).toByte().toInt())
            stream.write(version.toByte().toInt())
            try {
                stream.write(keyParameter.getEncoded())
            } catch (e: Exception) {
                throw RuntimeException(e.message, e)
            }
            val encoded = stream.toByteArray()
            val publicStream = ByteArrayOutputStream()
            val version2 = keyParameter.version
            publicStream.write((version2 ushr 24).toByte().toInt())
            publicStream.write((version2 ushr 16).toByte().toInt())
            publicStream.write((version2 ushr 8).toByte().toInt())
            publicStream.write(version2.toByte().toInt())
            // Reads the first key while holding the bundle's monitor. The public part comes
            // from that key alone.
            val publicKey = synchronized(keyParameter) {
                (keyParameter.keys.get(0) as PqcPrivateKey).toPublicKey()
            }
            try {
                publicStream.write(publicKey.getEncoded())
            } catch (e: Exception) {
                throw RuntimeException(e.message, e)
            }
            val publicEncoded = publicStream.toByteArray()
            val algorithmId = AlgorithmId(BackupIdentifiers.backupOid)
            return SerializedKeyPair(algorithmId, RawBytesBody(encoded, 0), context, publicEncoded)
        }
        if (keyParameter is SplitPrivateKey) {
            // A registry map without this algorithm yields null, and the cast to ObjectId then
            // throws. The same holds for every map lookup below.
            val algorithmId = AlgorithmId(KeyRegistry.splitOids[keyParameter.algorithm] as ObjectId)
            val encoded = keyParameter.getEncoded()
            val body = RawBytesBody(encoded, 0)
            val rightKey = keyParameter.rightKey
            // The public part is firstBytes followed directly by secondBytes.
            val publicBytes = ByteArrayPayloadUtils.concat(rightKey.firstBytes, rightKey.secondBytes)
            return SerializedKeyPair(algorithmId, body, context, publicBytes)
        }
        if (keyParameter is ByteArrayPayload) {
            val bytes = ByteArrayPayloadUtils.toBytes(keyParameter.data)
            val algorithmId = AlgorithmId(KeyRegistry.payloadOids[keyParameter.algorithm] as ObjectId)
            return SerializedKeyPair(algorithmId, RawBytesBody(bytes, 0), context, null)
        }
        if (keyParameter is ConcatenatedBytes) {
            val concatAlgorithm = keyParameter.algorithm as ConcatenatedAlgorithm
            val algorithmId = AlgorithmId(KeyRegistry.concatOids[concatAlgorithm] as ObjectId)
            val params = concatAlgorithm.params
            val polyBytes = ByteArray(params.byteLength())
            val publicBytes = ByteArray(params.byteLength())
            val logSize = params.logSize
            val q = 1 shl logSize
            val support = ShortArray(q)
            val randomInts = IntArray(q)
            val n = params.n
            val rowBytes = n / 8
            val intBytes = q * 4
            val streamLength = intBytes + rowBytes
            val stream = ByteArray(streamLength)
            // The random ints are read from intOffset = n/8 - 32 - extra, counted into the
            // squeezed stream. For example, intBytes = 16384 when q = 4096, so n/8 must be at
            // least 32 + extra.
            val intOffset = streamLength - 32 - params.extra - intBytes
            val xofDigest = XofDigest(256)
            // A one-byte prefix goes in before the 32-byte seed at the start of data. Changing
            // either changes every value derived below.
            xofDigest.updateByte(64.toByte())
            val data = keyParameter.data
            xofDigest.updateBytes(data, 0, 32)
            xofDigest.squeeze(stream, 0, streamLength)
            for (i in 0 until q) {
                randomInts[i] = Helpers.readIntLittleEndian(i * 4 + intOffset, stream)
            }
            val k = params.k
            val goppa = ShortArray(k + 1)
            // The polynomial is monic. Coefficient k is fixed at 1, and only the k lower
            // coefficients come from data.
            goppa[k] = 1
            val mask = params.mask
            for (i in 0 until k) {
                val j = i * 2
                // Coefficient i is the 16-bit little-endian value at data[40 + 2i], masked.
                // For i = 0 this is data[40] | data[41] << 8.
                goppa[i] = (((data[j + 40].toInt() and 0xff) or ((data[j + 41].toInt() and 0xff) shl 8))
                    .toShort().toInt() and mask).toShort()
            }
            val sortKeys = LongArray(q)
            for (i in 0 until q) {
                // Each key holds the random int above bit 31 and the position i in the low 31
                // bits, so sorting the keys sorts the positions by their random value.
                // Clearing the sign bit keeps every key non-negative, and the branch-free
                // compare below depends on that.
                sortKeys[i] = ((randomInts[i].toLong() shl 31) or i.toLong()) and Long.MAX_VALUE
            }
            // Sort the generated values; the matrix below is only built when no two of them are equal.
            if (q >= 2) {
                // top becomes the largest power of two below q. For q = 4096 the doubling
                // stops at 2048.
                var top = 1
                while (top < q - top) {
                    top += top
                }
                var p = top
                while (p > 0) {
                    for (i in 0 until q - p) {
                        if ((i and p) == 0) {
                            val upper = i + p
                            val a = sortKeys[upper]
                            val b = sortKeys[i]
                            // Branch-free compare-exchange. Both keys are non-negative, so a -
                            // b cannot overflow, and its top bit is set exactly when a < b. In
                            // that case the pair is swapped, so the smaller key ends at i.
                            val swap = -((a - b) ushr 63) and (b xor a)
                            sortKeys[i] = b xor swap
                            sortKeys[upper] = sortKeys[upper] xor swap
                        }
                    }
                    var i = 0
                    var r = top
                    while (r > p) {
                        while (i < q - r) {
                            if ((i and p) == 0) {
                                val upper = i + p
                                var a = sortKeys[upper]
                                var s = r
                                while (s > p) {
                                    val other = i + s
                                    val b = sortKeys[other]
                                    // Merge stage of the same network. The running value a is
                                    // compared against each partner at distance s, using the
                                    // same overflow-free sign test.
                                    val swap = -((b - a) ushr 63) and (a xor b)
                                    a = a xor swap
                                    sortKeys[other] = b xor swap
                                    s = s ushr 1
                                }
                                sortKeys[upper] = a
                            }
                            i++
                        }
                        r = r ushr 1
                    }
                    p = p ushr 1
                }
            }
            var pos = 1
            while (true) {
                if (pos >= q) {
                    val reversed = ShortArray(n)
                    for (i in 0 until q) {
                        // The support keeps only the masked low bits of each sorted key. These
                        // are the positions carried in the key, now in sorted order.
                        support[i] = (sortKeys[i] and mask.toLong()).toInt().toShort()
                    }
                    for (i in 0 until n) {
                        val s = support[i].toInt()
                        // Reverses the 16 bits of s in four swap stages, then shifts so that
                        // logSize bits remain. The shift of 4 or 3 assumes logSize is 12 or
                        // 13. Example for logSize 12: s = 1 becomes 0x8000, then 0x800.
                        val s1 = (((s and 0xff00) shr 8) or ((s and 0xff) shl 8)).toShort().toInt()
                        val s2 = (((s1 and 0xf0f0) shr 4) or ((s1 and 0xf0f) shl 4)).toShort().toInt()
                        val s3 = (((s2 and 0xcccc) shr 2) or ((s2 and 0x3333) shl 2)).toShort().toInt()
                        val s4 = (((s3 and 0xaaaa) shr 1) or ((s3 and 0x5555) shl 1)).toShort().toInt()
                        reversed[i] = (if (logSize == 12) (s4 shr 4) else (s4 shr 3)).toShort()
                    }
                    val evaluations = ShortArray(n)
                    val field = params.field
                    for (i in 0 until n) {
                        val x = reversed[i]
                        // Horner evaluation of the monic polynomial at x, from the top
                        // coefficient down. Each result is inverted in the field in the next
                        // loop.
                        var acc = goppa[k]
                        for (d in k - 1 downTo 0) {
                            acc = (field.mulShort(acc, x).toInt() xor goppa[d].toInt()).toShort()
                        }
                        evaluations[i] = acc
                    }
                    for (i in 0 until n) {
                        evaluations[i] = field.invShort(evaluations[i])
                    }
                    val rows = params.rows
                    // rows must be at least k * logSize, since row cursor * logSize + bit is
                    // written for every power up to k - 1.
                    val matrix = Array(rows) { ByteArray(rowBytes) }
                    for (r in 0 until rows) {
                        for (c in 0 until rowBytes) {
                            matrix[r][c] = 0
                        }
                    }
                    var cursor = 0
                    while (cursor < k) {
                        // Each byte packs one bit of eight consecutive evaluations, with
                        // column col + j at bit j. n must be a multiple of 8, because col + 7
                        // is read.
                        for (col in 0 until n step 8) {
                            for (bit in 0 until logSize) {
                                var packed = 0
                                for (j in 7 downTo 0) {
                                    packed = (packed shl 1) or ((evaluations[col + j].toInt() ushr bit) and 1)
                                }
                                matrix[cursor * logSize + bit][col / 8] = packed.toByte()
                            }
                        }
                        // Multiplying by x moves every evaluation to the next power, so block
                        // cursor holds the bits of x^cursor times the inverted value.
                        for (i in 0 until n) {
                            evaluations[i] = field.mulShort(evaluations[i], reversed[i])
                        }
                        cursor++
                    }
                    // Row reduction of the bit matrix
                    var pivot = 0
                    // Elimination over GF(2). The pivot bit sits in byte pivot >> 3 at bit
                    // pivot & 7. The loop ends once rows pivots are placed or a pivot cannot
                    // be found.
                    reduction@ while (true) {
                        val unaligned = params.unalignedRows
                        if (pivot >= rows) {
                            if (unaligned) {
                                // Unaligned case: each output byte is stitched from two
                                // neighbouring matrix bytes, shifted by rows % 8. With shift
                                // 3, the low 5 bits come from byte c and the top 3 bits from
                                // byte c + 1.
                                val shift = rows % 8
                                if (shift == 0) {
                                    System.arraycopy(matrix[cursor], (rows - 1) / 8, publicBytes, 0, rowBytes)
                                    break@reduction
                                }
                                var r = 0
                                var out = 0
                                while (r < rows) {
                                    var c = (rows - 1) / 8
                                    var next = 0
                                    while (true) {
                                        next = out + 1
                                        if (c >= rowBytes - 1) {
                                            break
                                        }
                                        val rowData = matrix[r]
                                        val low = (rowData[c].toInt() and 0xff) ushr shift
                                        c++
                                        publicBytes[out] = ((rowData[c].toInt() shl (8 - shift)) or low).toByte()
                                        out = next
                                    }
                                    // The last byte of a row has no right neighbour and keeps
                                    // only its shifted-down bits.
                                    publicBytes[out] = ((matrix[r][c].toInt() and 0xff) ushr shift).toByte()
                                    r++
                                    out = next
                                }
                                break@reduction
                            }
                            // Aligned case: each row contributes width bytes, starting at byte
                            // rows / 8, which lines up with column rows only when rows is a
                            // multiple of 8. For example, n = 64 and rows = 24 give width 5.
                            val width = (n - rows + 7) / 8
                            for (r in 0 until rows) {
                                System.arraycopy(matrix[r], rows / 8, publicBytes, width * r, width)
                            }
                            break@reduction
                        }
                        cursor = pivot ushr 3
                        val bitIndex = pivot and 7
                        if (params.variableTime) {
                            // With variableTime, on reaching the last 32 pivots, a 64-column
                            // window starting at column start is searched for pivot columns.
                            // The choices go into pivotColumns, and the support entries and
                            // matrix columns are swapped to match before elimination
                            // continues.
                            val start = rows - 32
                            if (pivot == start) {
                                val wordRows = LongArray(64)
                                val pivotColumns = LongArray(32)
                                val buffer = ByteArray(9)
                                val blockByte = start / 8
                                val blockShift = start % 8
                                // When start is not byte-aligned, nine bytes are read and
                                // shifted down by blockShift to form one 64-bit window, so
                                // each row needs blockByte + 9 bytes.
                                if (unaligned) {
                                    for (r in 0 until 32) {
                                        for (b in 0 until 9) {
                                            buffer[b] = matrix[start + r][blockByte + b]
                                        }
                                        for (b in 0 until 8) {
                                            buffer[b] = (((buffer[b].toInt() and 0xff) shr blockShift)
                                                    or (buffer[b + 1].toInt() shl (8 - blockShift))).toByte()
                                        }
                                        wordRows[r] = Helpers.readLongLittleEndian(0, buffer)
                                    }
                                } else {
                                    for (r in 0 until 32) {
                                        wordRows[r] = Helpers.readLongLittleEndian(blockByte, matrix[start + r])
                                    }
                                }
                                var r = 0
                                while (r < 32) {
                                    var acc = wordRows[r]
                                    val nextRow = r + 1
                                    for (j in nextRow until 32) {
                                        acc = acc or wordRows[j]
                                    }
                                    var count = 0L
                                    // Every remaining row is zero inside the window. Fewer
                                    // than 32 independent rows are left, and reduction stops.
                                    if (acc == 0L) {
                                        break@reduction
                                    }
                                    // The mask-and-shift arithmetic leaves in column the
                                    // position of the lowest set bit of acc, without looping
                                    // over the bits.
                                    val inverted = acc.inv()
                                    var ones = 72340172838076673L
                                    for (b in 0 until 8) {
                                        ones = ones and (inverted ushr b)
                                        count += ones
                                    }
                                    val high = 0x808080808080808L and count
                                    val spread1 = high or (high ushr 1)
                                    var spread = spread1 or (spread1 ushr 2)
                                    var shifted = count ushr 8
                                    var total = count + (shifted and spread)
                                    for (b in 2 until 8) {
                                        spread = spread and (spread ushr 8)
                                        shifted = shifted ushr 8
                                        total += shifted and spread
                                    }
                                    val column = total.toInt() and 0xff
                                    pivotColumns[r] = column.toLong()
                                    // If row r lacks the bit at column, the mask is all ones
                                    // and later rows are added into it until it has that bit.
                                    for (other in nextRow until 32) {
                                        val current = wordRows[r]
                                        wordRows[r] = current xor (wordRows[other] and (((current shr column) and 1L) - 1L))
                                    }
                                    // The bit at column is then cleared from every later row.
                                    for (other in nextRow until 32) {
                                        val current = wordRows[other]
                                        wordRows[other] = (wordRows[r] and -((current shr column) and 1L)) xor current
                                    }
                                    r = nextRow
                                }
                                var a = 0
                                while (a < 32) {
                                    val nextA = a + 1
                                    for (b in nextA until 64) {
                                        val indexA = start + a
                                        val s = support[indexA]
                                        val indexB = start + b
                                        val diff = support[indexB].toInt() xor s.toInt()
                                        // Swaps support[start + a] with support[start + b]
                                        // only when pivotColumns[a] == b, without branching on
                                        // that comparison.
                                        val select = -((((pivotColumns[a].toInt().toShort().toInt()
                                                xor b.toShort().toInt()) - 1L) ushr 63)) and diff.toLong()
                                        support[indexA] = (s.toLong() xor select).toInt().toShort()
                                        support[indexB] = (select xor support[indexB].toLong()).toInt().toShort()
                                    }
                                    a = nextA
                                }
                                for (row in 0 until rows) {
                                    var word: Long
                                    if (unaligned) {
                                        for (b in 0 until 9) {
                                            buffer[b] = matrix[row][blockByte + b]
                                        }
                                        for (b in 0 until 8) {
                                            buffer[b] = (((buffer[b].toInt() and 0xff) shr blockShift)
                                                    or (buffer[b + 1].toInt() shl (8 - blockShift))).toByte()
                                        }
                                        word = Helpers.readLongLittleEndian(0, buffer)
                                    } else {
                                        word = Helpers.readLongLittleEndian(blockByte, matrix[row])
                                    }
                                    // Swaps bit c with bit pivotColumns[c] for increasing c,
                                    // moving pivot column c to position c in every row. This
                                    // order must match the support swaps above.
                                    for (c in 0 until 32) {
                                        val col = pivotColumns[c].toInt()
                                        val bitDiff = ((word shr c) xor (word shr col)) and 1L
                                        word = word xor (bitDiff shl col) xor (bitDiff shl c)
                                    }
                                    if (unaligned) {
                                        SideSheetEdge.writeLongLittleEndian(buffer, 0, word)
                                        val rowData = matrix[row]
                                        val lastByte = blockByte + 8
                                        // Write-back replaces only the 64 window bits. The
                                        // bits of the first and last byte that lie outside the
                                        // window are kept.
                                        val kept = ((rowData[lastByte].toInt() and 0xff) ushr blockShift) shl blockShift
                                        val carry = buffer[7].toInt() and 0xff
                                        val backShift = 8 - blockShift
                                        rowData[lastByte] = (kept or (carry ushr backShift)).toByte()
                                        rowData[blockByte] = (((buffer[0].toInt() and 0xff) shl blockShift)
                                                or (((rowData[blockByte].toInt() and 0xff) shl backShift) ushr backShift)).toByte()
                                        for (b in 7 downTo 1) {
                                            matrix[row][blockByte + b] = (((buffer[b].toInt() and 0xff) shl blockShift)
                                                    or ((buffer[b - 1].toInt() and 0xff) ushr backShift)).toByte()
                                        }
                                    } else {
                                        SideSheetEdge.writeLongLittleEndian(matrix[row], blockByte, word)
                                    }
                                }
                            }
                        }
                        val nextPivot = pivot + 1
                        for (r in nextPivot until rows) {
                            // Adds every lower row whose pivot bit differs from the pivot
                            // row's. Afterwards the pivot bit is set exactly when some row at
                            // or below pivot had it. Rows are chosen by mask, not by branch.
                            val select = (-((((matrix[pivot][cursor].toInt() xor matrix[r][cursor].toInt())
                                    shr bitIndex) and 1))).toByte()
                            for (c in 0 until rowBytes) {
                                matrix[pivot][c] = (matrix[pivot][c].toInt() xor (matrix[r][c].toInt() and select.toInt())).toByte()
                            }
                        }
                        // A zero here means no row at or below pivot has this column. The left
                        // block is singular, and reduction stops without writing the public
                        // part.
                        if (((matrix[pivot][cursor].toInt() shr bitIndex) and 1) == 0) {
                            break@reduction
                        }
                        // Clears the pivot bit from every other row, above and below, so the
                        // left rows × rows block ends as the identity.
                        for (r in 0 until rows) {
                            if (r != pivot) {
                                val select = (-((matrix[r][cursor].toInt() shr bitIndex) and 1)).toByte()
                                for (c in 0 until rowBytes) {
                                    matrix[r][c] = (matrix[r][c].toInt() xor (matrix[pivot][c].toInt() and select.toInt())).toByte()
                                }
                            }
                        }
                        pivot = nextPivot
                    }
                    break
                }
                // Only the bits above 31, the random part, are compared. Equal neighbours end
                // the scan, and the key is returned without the matrix step.
                if (sortKeys[pos - 1] shr 31 == sortKeys[pos] shr 31) {
                    break
                }
                pos++
            }
            val polynomial = KeyPolynomial(polyBytes)
            val head = ByteArrayPayloadUtils.copyRange(keyParameter.data, 0, 32)
            val header = ByteArrayPayloadUtils.copyRange(keyParameter.data, 32, 40)
            // data layout: a 32-byte head, an 8-byte header, 2 * polyDegree bytes of
            // coefficients from offset 40, a middle part, and the last 32 bytes. For example,
            // polyDegree 64 puts the coefficients at 40..168 and the middle from 168 to size -
            // 32.
            val goppaEnd = concatAlgorithm.polyDegree * 2 + 40
            val goppaPart = ByteArrayPayloadUtils.copyRange(keyParameter.data, 40, goppaEnd)
            val middleStart = concatAlgorithm.polyDegree * 2 + 40
            val allData = keyParameter.data
            val middle = ByteArrayPayloadUtils.copyRange(allData, middleStart, allData.size - 32)
            val tailData = keyParameter.data
            val tail = ByteArrayPayloadUtils.copyRange(tailData, tailData.size - 32, tailData.size)
            val body = ConcatenatedKeyBody()
            body.version = 0
            body.partA = ByteArrayPayloadUtils.toBytes(head)
            body.partB = ByteArrayPayloadUtils.toBytes(header)
            body.partC = ByteArrayPayloadUtils.toBytes(goppaPart)
            body.partD = ByteArrayPayloadUtils.toBytes(middle)
            body.partE = ByteArrayPayloadUtils.toBytes(tail)
            body.polynomial = polynomial
            return SerializedKeyPair(algorithmId, body, context, null)
        }
        if (keyParameter is TreePrivateKey) {
            val oid = ObjectIdentifiers.userOid
            val height = keyParameter.treeParams.height
            val digestAlgorithm = KeyRegistry.treeDigestAlgorithmId(keyParameter.algorithm)
            val algorithmId = AlgorithmId(oid, TreeKeyParams(height, digestAlgorithm))
            val encoded = keyParameter.getEncoded()
            val treeParams = keyParameter.treeParams
            val digestSize = treeParams.digestSize
            val treeHeight = treeParams.height
            // Layout: a 4-byte index, four parts of digestSize bytes each, then the serialized
            // state. For digestSize 32 the parts start at 4, 36, 68 and 100, and the state at
            // 132.
            val index = ArraySlices.bytesToLong(4, encoded).toInt()
            // An index outside the range allowed by the tree height is rejected before the
            // rest is parsed.
            if (!ArraySlices.isIndexValid(treeHeight, index.toLong())) {
                throw IllegalArgumentException("index out of bounds")
            }
            val firstPart = ArraySlices.extractBytes(encoded, 4, digestSize)
            val secondStart = 4 + digestSize
            val secondPart = ArraySlices.extractBytes(encoded, secondStart, digestSize)
            val thirdStart = secondStart + digestSize
            val thirdPart = ArraySlices.extractBytes(encoded, thirdStart, digestSize)
            val fourthStart = thirdStart + digestSize
            val fourthPart = ArraySlices.extractBytes(encoded, fourthStart, digestSize)
            val stateStart = fourthStart + digestSize
            val stateBytes = ArraySlices.extractBytes(encoded, stateStart, encoded.size - stateStart)
            val state = try {
                ArraySlices.deserialize(stateBytes, TreeNode::class.java) as TreeNode
            } catch (e: ClassNotFoundException) {
                throw IOException("cannot parse BDS: ${e.message}")
            }
            val maxIndex = state.maxIndex
            // maxIndex is passed only when it differs from 2^height - 1. Otherwise the shorter
            // constructor is used.
            val body = if (maxIndex != (1 shl treeHeight) - 1) {
                TreeKeyStructure(index, firstPart, secondPart, thirdPart, fourthPart, stateBytes, maxIndex)
            } else {
                TreeKeyStructure(index, firstPart, secondPart, thirdPart, fourthPart, stateBytes)
            }
            return SerializedKeyPair(algorithmId, body, context, null)
        }
        if (keyParameter is MultiTreePrivateKey) {
            val oid = ObjectIdentifiers.keyOid
            val params = keyParameter.treeParams
            val height = params.height
            val layers = params.layers
            val digestAlgorithm = KeyRegistry.treeDigestAlgorithmId(keyParameter.algorithm)
            val algorithmId = AlgorithmId(oid, MultiTreeKeyParams(height, layers, digestAlgorithm))
            val encoded = keyParameter.getEncoded()
            val treeParams = keyParameter.treeParams
            val digestSize = treeParams.innerParams.digestSize
            val totalHeight = treeParams.height
            // Index width follows the total height as (height + 7) / 8 bytes. Height 20 gives
            // 3 bytes, so the first part starts at offset 3.
            val indexSize = (totalHeight + 7) / 8
            val index = ArraySlices.bytesToLong(indexSize, encoded).toInt().toLong()
            if (!ArraySlices.isIndexValid(totalHeight, index)) {
                throw IllegalArgumentException("index out of bounds")
            }
            val firstPart = ArraySlices.extractBytes(encoded, indexSize, digestSize)
            val secondStart = indexSize + digestSize
            val secondPart = ArraySlices.extractBytes(encoded, secondStart, digestSize)
            val thirdStart = secondStart + digestSize
            val thirdPart = ArraySlices.extractBytes(encoded, thirdStart, digestSize)
            val fourthStart = thirdStart + digestSize
            val fourthPart = ArraySlices.extractBytes(encoded, fourthStart, digestSize)
            val stateStart = fourthStart + digestSize
            val stateBytes = ArraySlices.extractBytes(encoded, stateStart, encoded.size - stateStart)
            val stateMap = try {
                ArraySlices.deserialize(stateBytes, StateMapTree::class.java) as StateMapTree
            } catch (e: ClassNotFoundException) {
                throw IOException("cannot parse BDSStateMap: ${e.message}")
            }
            val maxIndex = stateMap.maxIndex
            // A Long shift, so total heights of 31 and above do not overflow here.
            val body = if (maxIndex != (1L shl totalHeight) - 1L) {
                MultiTreeKeyStructure(index, firstPart, secondPart, thirdPart, fourthPart, stateBytes, maxIndex)
            } else {
                MultiTreeKeyStructure(index, firstPart, secondPart, thirdPart, fourthPart, stateBytes)
            }
            return SerializedKeyPair(algorithmId, body, context, null)
        }
        if (keyParameter is StructuredPrivateKey) {
            val body = StructuredKeyBody(
                keyParameter.firstParam,
                keyParameter.secondParam,
                keyParameter.thirdParam,
                keyParameter.fourthParam,
                keyParameter.fifthParam,
                KeyRegistry.structuredAlgorithmId(keyParameter.algorithm)
            )
            val algorithmId = AlgorithmId(ObjectIdentifiers.recoveryOid)
            return SerializedKeyPair(algorithmId, body, null, null)
        }
        if (keyParameter is RawKeyMaterial) {
            val bytes = ByteArrayPayloadUtils.toBytes(keyParameter.data)
            val algorithmId = AlgorithmId(KeyRegistry.rawKeyOids[keyParameter.algorithm] as ObjectId)
            return SerializedKeyPair(algorithmId, RawBytesBody(bytes, 0), context, null)
        }
        if (keyParameter is SeedKeyMaterial) {
            val bytes = ByteArrayPayloadUtils.toBytes(keyParameter.bytes)
            val algorithmId = AlgorithmId(KeyRegistry.seedKeyOids[keyParameter.algorithm] as ObjectId)
            return SerializedKeyPair(algorithmId, RawBytesBody(bytes, 0), context, null)
        }
        if (keyParameter is SecretKeyMaterial) {
            val bytes = ByteArrayPayloadUtils.toBytes(keyParameter.keyBytes)
            val algorithmId = AlgorithmId(KeyRegistry.secretKeyOids[keyParameter.algorithm] as ObjectId)
            return SerializedKeyPair(algorithmId, RawBytesBody(bytes, 0), context, null)
        }
        if (keyParameter is LayeredKey) {
            val algorithmId = AlgorithmId(KeyRegistry.layeredKeyOids[keyParameter.algorithm] as ObjectId)
            val sequence = ByteArraySequence(ByteArrayPayloadUtils.toBytes(keyParameter.first))
            val second = ByteArrayPayloadUtils.toBytes(keyParameter.second)
            val third = ByteArrayPayloadUtils.toBytes(keyParameter.third)
            val fourth = ByteArrayPayloadUtils.toBytes(keyParameter.fourth)
            val request = ServerRequest()
            request.timestamp = 0
            request.payloadA = second
            request.payloadB = third
            request.payloadC = fourth
            request.extra = sequence
            return SerializedKeyPair(algorithmId, request, context, null)
        }
        if (keyParameter is QuintupleKey) {
            val algorithmId = AlgorithmId(KeyRegistry.quintupleKeyOids[keyParameter.algorithm] as ObjectId)
            val partB = keyParameter.partB
            val partC = keyParameter.partC
            // Order is A, D, E, B, C, not field order. Changing it changes the encoding.
            val parts = arrayOf(keyParameter.partA, keyParameter.partD, keyParameter.partE, partB, partC)
            val concatOctets = ByteArrayPayloadUtils.concatAll(parts)
            return SerializedKeyPair(algorithmId, RawBytesBody(concatOctets, 0), context, null)
        }
        if (keyParameter is FourPartTreeKey) {
            val concatenatedOctetStrings = ConcatenatedSequence()
            concatenatedOctetStrings.add(RawBytesBody(ByteArrayPayloadUtils.toBytes(keyParameter.firstKey), 0))
            concatenatedOctetStrings.add(RawBytesBody(ByteArrayPayloadUtils.toBytes(keyParameter.secondKey), 0))
            concatenatedOctetStrings.add(RawBytesBody(ByteArrayPayloadUtils.toBytes(keyParameter.thirdKey), 0))
            concatenatedOctetStrings.add(RawBytesBody(ByteArrayPayloadUtils.toBytes(keyParameter.fourthKey), 0))
            val algorithmId = AlgorithmId(KeyRegistry.fourPartKeyOids[keyParameter.algorithm] as ObjectId)
            val headerSequence = HeaderSequence(concatenatedOctetStrings, false)
            headerSequence.reserved = -1
            return SerializedKeyPair(algorithmId, headerSequence, context, null)
        }
        if (keyParameter is FivePartTreeKey) {
            val concatenatedOctetStrings = ConcatenatedSequence()
            concatenatedOctetStrings.add(RawBytesBody(ByteArrayPayloadUtils.toBytes(keyParameter.firstKey), 0))
            concatenatedOctetStrings.add(RawBytesBody(ByteArrayPayloadUtils.toBytes(keyParameter.secondKey), 0))
            concatenatedOctetStrings.add(RawBytesBody(ByteArrayPayloadUtils.toBytes(keyParameter.thirdKey), 0))
            concatenatedOctetStrings.add(RawBytesBody(ByteArrayPayloadUtils.toBytes(keyParameter.fourthKey), 0))
            concatenatedOctetStrings.add(RawBytesBody(ByteArrayPayloadUtils.toBytes(keyParameter.fifthKey), 0))
            val algorithmId = AlgorithmId(KeyRegistry.fivePartKeyOids[keyParameter.algorithm] as ObjectId)
            return SerializedKeyPair(algorithmId, HeaderSequence(concatenatedOctetStrings, 0), context)
        }
        if (keyParameter is CrtPrivateKey) {
            val algorithmId = AlgorithmId(KeyRegistry.crtKeyOids[keyParameter.algorithm] as ObjectId)
            val publicParts = keyParameter.publicParts()
            val encoded = keyParameter.getEncoded()
            val body = RawBytesBody(encoded)
            // The public part is partA followed by partB.
            val publicBytes = ByteArrayPayloadUtils.concat(publicParts.partA, publicParts.partB)
            return SerializedKeyPair(algorithmId, body, context, publicBytes)
        }
        if (keyParameter is PlainEncodedKey) {
            val algorithmId = AlgorithmId(KeyRegistry.plainKeyOids[keyParameter.algorithm] as ObjectId)
            val encoded = keyParameter.getEncoded()
            return SerializedKeyPair(algorithmId, RawBytesBody(encoded), context)
        }
        if (keyParameter is ClonedKey) {
            val algorithmId = AlgorithmId(KeyRegistry.clonedKeyOids[keyParameter.algorithm] as ObjectId)
            val bytes = ByteArrayPayloadUtils.toBytes(keyParameter.payload)
            return SerializedKeyPair(algorithmId, RawBytesBody(bytes), context)
        }
        if (keyParameter !is FinalEncodedKey) {
            throw IOException("key parameters not recognized")
        }
        val algorithmId = AlgorithmId(KeyRegistry.finalKeyOids[keyParameter.algorithm] as ObjectId)
        val encoded = keyParameter.getEncoded()
        return SerializedKeyPair(algorithmId, RawBytesBody(encoded), context)
    }
}
