/*
 * Stand-in for libgedi, the terminal vendor's native library that br.com.alvonia.gedi.GediNative
 * loads: its four native methods. init keeps the listener, setPrivateDir the library's own folder,
 * onKeyPress counts the PIN-entry keys it is told of, and VersionGet gives this library's version.
 */
#include <jni.h>
#include <string.h>

#define GEDI_VERSION_MAJOR 1
#define GEDI_VERSION_MINOR 0
#define GEDI_VERSION_RELEASE 0
#define GEDI_VERSION_BUILD 1

static jobject listener;
static char private_dir[512];
static int key_presses;
static jint last_key;

JNIEXPORT void JNICALL Java_br_com_alvonia_gedi_GediNative_setPrivateDir(JNIEnv *env, jobject self, jstring path)
{
	const char *s = (*env)->GetStringUTFChars(env, path, NULL);
	strncpy(private_dir, s, sizeof(private_dir) - 1);
	(*env)->ReleaseStringUTFChars(env, path, s);
}

JNIEXPORT jint JNICALL Java_br_com_alvonia_gedi_GediNative_init(JNIEnv *env, jobject self, jobject l)
{
	if (listener != NULL)
		(*env)->DeleteGlobalRef(env, listener);
	listener = (*env)->NewGlobalRef(env, l);
	return 0;
}

static void put(JNIEnv *env, jintArray a, jint v)
{
	(*env)->SetIntArrayRegion(env, a, 0, 1, &v);
}

JNIEXPORT jint JNICALL Java_br_com_alvonia_gedi_GediNative_VersionGet(JNIEnv *env, jobject self,
		jintArray major, jintArray minor, jintArray release, jintArray build)
{
	put(env, major, GEDI_VERSION_MAJOR);
	put(env, minor, GEDI_VERSION_MINOR);
	put(env, release, GEDI_VERSION_RELEASE);
	put(env, build, GEDI_VERSION_BUILD);
	return 0;
}

JNIEXPORT void JNICALL Java_br_com_alvonia_gedi_GediNative_onKeyPress(JNIEnv *env, jobject self, jint key)
{
	key_presses++;
	last_key = key;
}
