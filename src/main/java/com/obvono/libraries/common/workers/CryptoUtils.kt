package com.obvono.libraries.common.workers

import android.annotation.SuppressLint
import android.os.Build
import android.webkit.WebView
import java.io.Serializable
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import kotlin.reflect.jvm.internal.impl.name.ClassId

object CryptoUtils {

    fun arrayToString(array: Array<Any?>, from: Int, length: Int, self: Collection<*>): String {
        val sb = StringBuilder(2 + length * 3)
        sb.append("[")
        for (i in 0 until length) {
            if (i > 0) {
                sb.append(", ")
            }
            val element = array[from + i]
            if (element === self) {
                sb.append("(this Collection)")
            } else {
                sb.append(element)
            }
        }
        sb.append("]")
        return sb.toString()
    }

    fun clearArrayRange(array: Array<Any?>, from: Int, to: Int) {
        for (i in from until to) {
            array[i] = null
        }
    }

    fun toHex(bytes: ByteArray): String {
        val bld = StringBuilder(2 * bytes.size)
        for (i in bytes.indices) {
            val b = bytes[i]
            val byteString = String.format("%02x", b)
            bld.append(byteString)
        }
        return bld.toString()
    }

    fun toLongArray(s: Serializable?): LongArray? {
        if (s is IntArray) {
            val ia = s
            return LongArray(ia.size) { ia[it].toLong() }
        } else if (s is LongArray) {
            return s as LongArray?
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
                throw RuntimeException(e)
            } catch (e: InvocationTargetException) {
                throw RuntimeException(e)
            } catch (e: IllegalAccessException) {
                throw RuntimeException(e)
            }
            factory.javaClass.getClassLoader()
        }
        return Class.forName(
            "org.chromium.support_lib_glue.SupportLibReflectionUtil",
            false, loader
        ).getDeclaredMethod("createWebViewProviderFactory").invoke(null) as InvocationHandler
    }

    fun findClassDescriptor(moduleData: kotlin.reflect.jvm.internal.impl.descriptors.runtime.components.b, classId: ClassId,
                            metadataVersion: kotlin.reflect.jvm.internal.impl.metadata.deserialization.e): kotlin.reflect.jvm.internal.impl.descriptors.runtime.components.c? {
        return moduleData.a(classId, metadataVersion)?.b as kotlin.reflect.jvm.internal.impl.descriptors.runtime.components.c?
    }

    fun digestIdentifier(algorithm: String): org.bouncycastle.asn1.x509.a {
        return when(algorithm) {
            "SHA-1"-> org.bouncycastle.asn1.x509.a(org.bouncycastle.asn1.oiw.a.a, org.bouncycastle.asn1.P.a)
            "SHA-224"-> org.bouncycastle.asn1.x509.a(org.bouncycastle.asn1.nist.a.d, org.bouncycastle.asn1.P.a)
            "SHA-256"-> org.bouncycastle.asn1.x509.a(org.bouncycastle.asn1.nist.a.a, org.bouncycastle.asn1.P.a)
            "SHA-384"-> org.bouncycastle.asn1.x509.a(org.bouncycastle.asn1.nist.a.b, org.bouncycastle.asn1.P.a)
            "SHA-512"-> org.bouncycastle.asn1.x509.a(org.bouncycastle.asn1.nist.a.c, org.bouncycastle.asn1.P.a)
            else-> throw IllegalArgumentException("unrecognised digest algorithm: $algorithm")
        }
    }

    fun createDigest(digAlgId: org.bouncycastle.asn1.x509.a): org.bouncycastle.crypto.a {
        val digestOID = digAlgId.a

        return when {
            digestOID.k(org.bouncycastle.asn1.oiw.a.a) -> org.bouncycastle.crypto.digests.b()
            digestOID.k(org.bouncycastle.asn1.nist.a.d) -> org.bouncycastle.crypto.digests.c(0)
            digestOID.k(org.bouncycastle.asn1.nist.a.a) -> org.bouncycastle.crypto.digests.c(1)
            digestOID.k(org.bouncycastle.asn1.nist.a.b) -> org.bouncycastle.crypto.digests.d(0)
            digestOID.k(org.bouncycastle.asn1.nist.a.c) -> org.bouncycastle.crypto.digests.d(1)
            else -> throw IllegalArgumentException("unrecognised OID in digest algorithm identifier: $digestOID",)
        }
    }
}
