/*
 * Stand-in for the game's native library, which the Unity engine builds from the game's code.
 * It implements the static native methods of com.velrono.mian.VelroNoActivity by writing each
 * call and its argument to the Android log under the tag "Game".
 */
#include <jni.h>
#include <stdio.h>

static jint log_call(JNIEnv *env, const char *name, const char *arg)
{
	char text[512];
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");

	snprintf(text, sizeof(text), "%s(%s)", name, arg);
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "Game"), (*env)->NewStringUTF(env, text));
	return 0;
}

static jint log_int(JNIEnv *env, const char *name, jint value)
{
	char arg[16];

	snprintf(arg, sizeof(arg), "%d", (int) value);
	return log_call(env, name, arg);
}

JNIEXPORT jint JNICALL Java_com_velrono_mian_VelroNoActivity_unlockSpringBlossoms(JNIEnv *env, jclass cls)
{
	return log_call(env, "unlockSpringBlossoms", "");
}

JNIEXPORT jint JNICALL Java_com_velrono_mian_VelroNoActivity_setEndDate(JNIEnv *env, jclass cls, jint endDate)
{
	return log_int(env, "setEndDate", endDate);
}

JNIEXPORT jint JNICALL Java_com_velrono_mian_VelroNoActivity_setShareShow(JNIEnv *env, jclass cls, jboolean show)
{
	return log_call(env, "setShareShow", show ? "true" : "false");
}

JNIEXPORT jint JNICALL Java_com_velrono_mian_VelroNoActivity_setHighScoreShow(JNIEnv *env, jclass cls, jboolean show)
{
	return log_call(env, "setHighScoreShow", show ? "true" : "false");
}

JNIEXPORT jint JNICALL Java_com_velrono_mian_VelroNoActivity_setUUID(JNIEnv *env, jclass cls, jstring id)
{
	const char *chars = (*env)->GetStringUTFChars(env, id, NULL);
	jint ret = log_call(env, "setUUID", chars);

	(*env)->ReleaseStringUTFChars(env, id, chars);
	return ret;
}

JNIEXPORT jint JNICALL Java_com_velrono_mian_VelroNoActivity_setBomb(JNIEnv *env, jclass cls)
{
	return log_call(env, "setBomb", "");
}

JNIEXPORT jint JNICALL Java_com_velrono_mian_VelroNoActivity_shareResult(JNIEnv *env, jclass cls, jint result)
{
	return log_int(env, "shareResult", result);
}

JNIEXPORT jint JNICALL Java_com_velrono_mian_VelroNoActivity_deleteArchive(JNIEnv *env, jclass cls)
{
	return log_call(env, "deleteArchive", "");
}

JNIEXPORT jint JNICALL Java_com_velrono_mian_VelroNoActivity_paySuccess(JNIEnv *env, jclass cls, jint index)
{
	return log_int(env, "paySuccess", index);
}
