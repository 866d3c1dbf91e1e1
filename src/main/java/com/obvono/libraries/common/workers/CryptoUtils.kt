/*
 * Collects unrelated stateless helpers. They format and clear ranges of object arrays, hex-encode
 * bytes and widen int arrays to long arrays. They also reach the WebView support-library provider
 * factory by reflection and look up a Kotlin class through kotlin-reflect's internal finder.
 * Finally, they map SHA digest names to Bouncy Castle algorithm identifiers and map those
 * identifiers back to digest engines. digestIdentifier and createDigest accept the same five
 * algorithms, so an identifier from the first can be passed to the second.
 */
package com.obvono.libraries.common.workers

import android.annotation.SuppressLint
import android.os.Build
import android.webkit.WebView
import java.io.Serializable
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.components.ReflectKotlinClass
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.components.ReflectKotlinClassFinder
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.MetadataVersion
import kotlin.reflect.jvm.internal.impl.name.ClassId
import org.bouncycastle.asn1.DERNull
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers
import org.bouncycastle.asn1.x509.AlgorithmIdentifier
import org.bouncycastle.crypto.Digest
import org.bouncycastle.crypto.digests.SHA1Digest
import org.bouncycastle.crypto.digests.SHA224Digest
import org.bouncycastle.crypto.digests.SHA256Digest
import org.bouncycastle.crypto.digests.SHA384Digest
import org.bouncycastle.crypto.digests.SHA512Digest

object CryptoUtils {

    /**
     * Formats length elements starting at from as "[a, b]", and returns "[]" when length is 0. The
     * buffer is presized at three characters per element plus the brackets and grows as needed.
     * Every index from from to from + length - 1 must lie inside the array.
     */
    fun arrayToString(array: Array<Any?>, from: Int, length: Int, self: Collection<*>): String {
        val sb = StringBuilder(2 + length * 3)
        sb.append("[")
        for (i in 0 until length) {
            if (i > 0) {
                sb.append(", ")
            }
            val element = array[from + i]
            // An element that is the collection itself, compared by identity, is printed as a
            // label; calling its toString here would recurse without end.
            if (element === self) {
                sb.append("(this Collection)")
            } else {
                sb.append(element)
            }
        }
        sb.append("]")
        return sb.toString()
    }

    /**
     * Sets the slots from from inclusive to to exclusive to null; when from is at least to,
     * nothing changes.
     */
    fun clearArrayRange(array: Array<Any?>, from: Int, to: Int) {
        for (i in from until to) {
            array[i] = null
        }
    }

    fun toHex(bytes: ByteArray): String {
        val bld = StringBuilder(2 * bytes.size)
        for (i in bytes.indices) {
            val b = bytes[i]
            // %02x formats a Byte by its unsigned value, so -1 gives "ff" and 10 gives "0a"; each
            // byte therefore adds exactly two characters.
            val byteString = String.format("%02x", b)
            bld.append(byteString)
        }
        return bld.toString()
    }

    /**
     * An IntArray is copied and widened, so [1, -2] becomes [1L, -2L]. A LongArray is returned as
     * the same instance, and any other value, including null, gives null.
     */
    fun toLongArray(s: Serializable?): LongArray? {
        if (s is IntArray) {
            return LongArray(s.size) { s[it].toLong() }
        } else if (s is LongArray) {
            return s
        }
        return null
    }


    @Throws(
        NoSuchMethodException::class,
        IllegalAccessException::class,
        InvocationTargetException::class,
        ClassNotFoundException::class
    )
    @SuppressLint("PrivateApi")
    fun getWebViewProviderFactory(): InvocationHandler {
        val loader: ClassLoader?
        loader = if (Build.VERSION.SDK_INT >= 28) {
            WebView.getWebViewClassLoader()
        } else {
            val factory = try {
                val getFactory: Method = WebView::class.java.getDeclaredMethod("getFactory");
                getFactory.setAccessible(true)
                getFactory.invoke(null)
            } catch (e: NoSuchMethodException) {
                // The three reflective failures are rethrown wrapped in RuntimeException, so on
                // older releases callers see that type rather than the checked exceptions listed
                // in @Throws.
                throw RuntimeException(e)
            } catch (e: InvocationTargetException) {
                throw RuntimeException(e)
            } catch (e: IllegalAccessException) {
                throw RuntimeException(e)
            }
            factory.javaClass.getClassLoader()
        }
        // Passing false loads the class without initializing it here; the static method call that
        // follows then initializes it. If the class is absent, ClassNotFoundException is thrown.
        return Class.forName(
            "org.chromium.support_lib_glue.SupportLibReflectionUtil",
            false, loader
        ).getDeclaredMethod("createWebViewProviderFactory").invoke(null) as InvocationHandler
    }

    fun findClassDescriptor(classFinder: ReflectKotlinClassFinder, classId: ClassId,
                            metadataVersion: MetadataVersion): ReflectKotlinClass? {
        // The result is null when the finder finds nothing; the cast throws ClassCastException if
        // a different kind of binary class is returned.
        return classFinder.findKotlinClassOrContent(classId, metadataVersion)?.toKotlinJvmBinaryClass() as ReflectKotlinClass?
    }

    /**
     * Matching is exact and case-sensitive, so "sha-256" or "SHA256" throws
     * IllegalArgumentException. Every identifier carries an explicit DER NULL parameter.
     */
    fun digestIdentifier(algorithm: String): AlgorithmIdentifier {
        return when(algorithm) {
            "SHA-1"-> AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1, DERNull.INSTANCE)
            "SHA-224"-> AlgorithmIdentifier(NISTObjectIdentifiers.id_sha224, DERNull.INSTANCE)
            "SHA-256"-> AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256, DERNull.INSTANCE)
            "SHA-384"-> AlgorithmIdentifier(NISTObjectIdentifiers.id_sha384, DERNull.INSTANCE)
            "SHA-512"-> AlgorithmIdentifier(NISTObjectIdentifiers.id_sha512, DERNull.INSTANCE)
            else-> throw IllegalArgumentException("unrecognised digest algorithm: $algorithm")
        }
    }

    fun createDigest(digAlgId: AlgorithmIdentifier): Digest {
        // Only the OID is compared and any parameters are ignored; each call returns a fresh
        // digest, so two callers never share hashing state.
        val digestOID = digAlgId.algorithm

        return when {
            digestOID == OIWObjectIdentifiers.idSHA1 -> SHA1Digest()
            digestOID == NISTObjectIdentifiers.id_sha224 -> SHA224Digest()
            digestOID == NISTObjectIdentifiers.id_sha256 -> SHA256Digest()
            digestOID == NISTObjectIdentifiers.id_sha384 -> SHA384Digest()
            digestOID == NISTObjectIdentifiers.id_sha512 -> SHA512Digest()
            else -> throw IllegalArgumentException("unrecognised OID in digest algorithm identifier: $digestOID",)
        }
    }
}
