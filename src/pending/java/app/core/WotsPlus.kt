package app.core

/**
 * Winternitz one-time signature chains over a hash (WOTS+): secret and public seeds, chain steps,
 * the public key and the per-address secret key.
 */
class WotsPlus {


    @JvmField
    var context: Any? = null
    @JvmField
    var helper: Any? = null
    @JvmField
    var params: Any? = null
    @JvmField
    var state: Any? = null

    /**
     * Fills the slots for hash-chain use. context and state start as zero-filled arrays of
     * digestSize bytes and stay that way until importSeeds supplies the secret and public seeds.
     */
    constructor(parameters: HashParams?) {
        if (parameters == null) {
            throw NullPointerException("params == null")
        }
        this.params = parameters
        val digest = parameters.digest as DigestSpec
        val size = parameters.digestSize
        helper = NetworkAddressCodec(size, digest)
        context = ByteArray(size)
        state = ByteArray(size)
    }

    /**
     * Applies i chain steps to bs. Step k (hashAddress k) takes the result of step k-1, XORs it
     * with a mask from prf(publicSeed, address with keyAndMask 1), then hashes it with a key from
     * prf(publicSeed, address with keyAndMask 0). With i = 0 the input is returned unchanged, and
     * i may be at most winternitz - 1.
     */
    fun chain(bs: ByteArray, i: Int, hk: RecordWithFields): ByteArray {
        val params: HashParams = params as HashParams
        val i2: Int = params.digestSize
        if (bs.size != i2) {
            throw IllegalArgumentException(TextJoin.join(i2, "startHash needs to be ", "bytes"))
        }
        hk.toBytes()
        if (i > params.winternitz - 1) {
            throw IllegalArgumentException("max chain length must not be greater than w")
        } else if (i == 0) {
            return bs
        } else {
            // The recursion is i deep, so the total depth is bounded by winternitz.
            val previous = chain(bs, i - 1, hk)
            val lu = HeaderBuilder(1)
            lu.layerAddress = hk.layerAddress
            lu.treeAddress = hk.treeAddress
            lu.otsAddress = hk.otsAddress
            lu.chainAddress = hk.chainAddress
            lu.hashAddress = i - 1
            lu.keyAndMask = 0
            val hk2 = RecordWithFields(lu)
            val publicSeed: ByteArray = state as ByteArray
            val keyAddress = hk2.toBytes()
            val codec = helper as NetworkAddressCodec
            val key = codec.prf(publicSeed, keyAddress)
            val lu2 = HeaderBuilder(1)
            lu2.layerAddress = hk2.layerAddress
            lu2.treeAddress = hk2.treeAddress
            lu2.otsAddress = hk2.otsAddress
            lu2.chainAddress = hk2.chainAddress
            lu2.hashAddress = hk2.hashAddress
            lu2.keyAndMask = 1
            val hk3 = RecordWithFields(lu2)
            val mask: ByteArray = codec.prf(state as ByteArray, hk3.toBytes())
            val bArr = ByteArray(i2)
            for (i4 in 0 until i2) {
                bArr[i4] = (previous[i4].toInt() xor mask[i4].toInt()).toByte()
            }
            val keySize = codec.digestSize
            if (key.size != keySize) {
                throw IllegalArgumentException("wrong key length")
            } else if (i2 == keySize) {
                return codec.keyedHash(key, 0, bArr)
            } else {
                throw IllegalArgumentException("wrong in length")
            }
        }
    }

    /**
     * Builds one chain end per index i < length. Each chain starts from prf(secretSeed, i as 32
     * bytes) and runs the full winternitz - 1 steps, with chainAddress set to i.
     */
    fun publicKey(hk: RecordWithFields): PublicKeyData {
        val params = params as HashParams
        val bArr = arrayOfNulls<ByteArray>(params.length)
        var hk2 = hk
        var i = 0
        while (true) {
            val length = params.length
            if (i >= length) {
                break
            }
            val lu = HeaderBuilder(1)
            lu.layerAddress = hk2.layerAddress
            lu.treeAddress = hk2.treeAddress
            lu.otsAddress = hk2.otsAddress
            lu.chainAddress = i
            lu.hashAddress = hk2.hashAddress
            lu.keyAndMask = hk2.keyAndMask
            hk2 = RecordWithFields(lu)
            if (i < 0 || i >= length) {
                throw IllegalArgumentException("index out of bounds")
            }
            val secretSeed: ByteArray = context as ByteArray
            val bArr2: ByteArray = ByteUtil.toBytes(32, i)
            bArr[i] = chain((helper as NetworkAddressCodec).prf(secretSeed, bArr2), params.winternitz - 1, hk2)
            i++
        }
        val vs = PublicKeyData()
        if (params == null) {
            throw NullPointerException("params == null")
        }
        for (i2 in bArr.indices) {
            if (bArr[i2] == null) {
                throw NullPointerException("publicKey byte array == null")
            }
        }
        // Every element must be present and exactly digestSize bytes long before it is copied into
        // the key.
        if (bArr.size != params.length) {
            throw IllegalArgumentException("wrong publicKey size")
        }
        for (i3 in bArr.indices) {
            if (bArr[i3]!!.size != params.digestSize) {
                throw IllegalArgumentException("wrong publicKey format")
            }
        }
        vs.keyBytes = ByteUtil.deepCopy(bArr)
        return vs
    }

    /**
     * The address used here carries only layer, tree and OTS fields. All other fields keep the
     * values a fresh HeaderBuilder(1) gives them.
     */
    fun secretKey(bs: ByteArray, hk: RecordWithFields): ByteArray {
        val lu = HeaderBuilder(1)
        lu.layerAddress = hk.layerAddress
        lu.treeAddress = hk.treeAddress
        lu.otsAddress = hk.otsAddress
        val address = RecordWithFields(lu).toBytes()
        val codec = helper as NetworkAddressCodec
        return codec.prf(bs, address)
    }

    /**
     * Both seeds must be exactly digestSize bytes long, and they replace the zero arrays set by
     * the constructor.
     */
    fun importSeeds(ae: ByteArray, ag: ByteArray?) {
        val aa = (params as HashParams).digestSize

        if (ae.size != aa)
            throw IllegalArgumentException("size of secretKeySeed needs to be equal to size of digest")

        ag ?: throw NullPointerException("publicSeed == null")

        if (ag.size != aa)
            throw IllegalArgumentException("size of publicSeed needs to be equal to size of digest")

        this.context = ae
        this.state = ag
    }
}
