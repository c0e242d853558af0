/*
 * Stand-in for the native game engine (libcocos2d, libcocosdenshion, libgameDSO): the engine
 * itself is not part of this project. Every native method of Natives and CCGXNative is here; each
 * logs its call and arguments on System.out as "[engine] name(args)" and returns a plain value.
 * The build compiles this one file into the three libraries that CCGXActivity loads.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void logCall(JNIEnv *env, const char *format, ...)
{
	char line[512];
	va_list args;
	va_start(args, format);
	vsnprintf(line, sizeof(line), format, args);
	va_end(args);

	jclass systemClass = (*env)->FindClass(env, "java/lang/System");
	jfieldID outField = (*env)->GetStaticFieldID(env, systemClass, "out", "Ljava/io/PrintStream;");
	jobject out = (*env)->GetStaticObjectField(env, systemClass, outField);
	jclass streamClass = (*env)->GetObjectClass(env, out);
	jmethodID println = (*env)->GetMethodID(env, streamClass, "println", "(Ljava/lang/String;)V");
	char tagged[540];
	snprintf(tagged, sizeof(tagged), "[engine] %s", line);
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, tagged));
}

static const char *text(JNIEnv *env, jstring s, char *buf, size_t size)
{
	if (s == NULL)
		return "null";
	const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
	snprintf(buf, size, "%s", chars);
	(*env)->ReleaseStringUTFChars(env, s, chars);
	return buf;
}

#define NATIVES(name) Java_com_rentevo_nexus2_Natives_##name
#define CCGX(name) Java_org_rentevo_CCGXNative_CCGXNative_##name

/* com.rentevo.nexus2.Natives */

JNIEXPORT void JNICALL NATIVES(NativeAsyncTimerCallBackTimeStemp)(JNIEnv *env, jclass c, jint index, jint stamp)
{ logCall(env, "NativeAsyncTimerCallBackTimeStemp(%d, %d)", index, stamp); }

JNIEXPORT void JNICALL NATIVES(InitializeJNIGlobalRef)(JNIEnv *env, jclass c)
{ logCall(env, "InitializeJNIGlobalRef()"); }

JNIEXPORT jint JNICALL NATIVES(NativeUnLockItem)(JNIEnv *env, jclass c, jint item, jint type)
{ logCall(env, "NativeUnLockItem(%d, %d)", item, type); return 0; }

JNIEXPORT void JNICALL NATIVES(NativeAsyncTimerCallBack)(JNIEnv *env, jclass c, jint sender)
{ logCall(env, "NativeAsyncTimerCallBack(%d)", sender); }

JNIEXPORT void JNICALL NATIVES(NativeGetPlayerName)(JNIEnv *env, jclass c, jstring name)
{ char b[256]; logCall(env, "NativeGetPlayerName(%s)", text(env, name, b, sizeof(b))); }

JNIEXPORT void JNICALL NATIVES(NativeIsNexusOne)(JNIEnv *env, jclass c, jboolean nexus)
{ logCall(env, "NativeIsNexusOne(%s)", nexus ? "true" : "false"); }

JNIEXPORT void JNICALL NATIVES(NativeNetTimeOut)(JNIEnv *env, jclass c)
{ logCall(env, "NativeNetTimeOut()"); }

JNIEXPORT void JNICALL NATIVES(NativeHandleInAppBiiling)(JNIEnv *env, jclass c, jstring product, jint state, jint store)
{ char b[256]; logCall(env, "NativeHandleInAppBiiling(%s, %d, %d)", text(env, product, b, sizeof(b)), state, store); }

JNIEXPORT jstring JNICALL NATIVES(NativeGetPublicKey)(JNIEnv *env, jclass c)
{ logCall(env, "NativeGetPublicKey()"); return (*env)->NewStringUTF(env, ""); }

JNIEXPORT void JNICALL NATIVES(NativeResponseIAP)(JNIEnv *env, jclass c, jstring item, jint state)
{ char b[256]; logCall(env, "NativeResponseIAP(%s, %d)", text(env, item, b, sizeof(b)), state); }

JNIEXPORT void JNICALL NATIVES(NativeInitWithBufferSize)(JNIEnv *env, jclass c, jint w, jint h)
{ logCall(env, "NativeInitWithBufferSize(%d, %d)", w, h); }

JNIEXPORT void JNICALL NATIVES(NativeResize)(JNIEnv *env, jclass c, jint w, jint h)
{ logCall(env, "NativeResize(%d, %d)", w, h); }

JNIEXPORT void JNICALL NATIVES(NativeRender)(JNIEnv *env, jclass c)
{ logCall(env, "NativeRender()"); }

JNIEXPORT void JNICALL NATIVES(NativePauseClet)(JNIEnv *env, jclass c)
{ logCall(env, "NativePauseClet()"); }

JNIEXPORT void JNICALL NATIVES(NativeResumeClet)(JNIEnv *env, jclass c)
{ logCall(env, "NativeResumeClet()"); }

JNIEXPORT void JNICALL NATIVES(NativeDestroyClet)(JNIEnv *env, jclass c)
{ logCall(env, "NativeDestroyClet()"); }

JNIEXPORT void JNICALL NATIVES(NativeInitDeviceInfo)(JNIEnv *env, jclass c, jint w, jint h)
{ logCall(env, "NativeInitDeviceInfo(%d, %d)", w, h); }

JNIEXPORT void JNICALL NATIVES(handleCletEvent)(JNIEnv *env, jclass c, jint x, jint y, jint type, jint code)
{ logCall(env, "handleCletEvent(%d, %d, %d, %d)", x, y, type, code); }

JNIEXPORT void JNICALL NATIVES(SetCletStarted)(JNIEnv *env, jclass c, jboolean started)
{ logCall(env, "SetCletStarted(%s)", started ? "true" : "false"); }

/* org.rentevo.CCGXNative.CCGXNative */

JNIEXPORT jboolean JNICALL CCGX(ccgxCheckLoadedGameLibrary)(JNIEnv *env, jclass c)
{ logCall(env, "ccgxCheckLoadedGameLibrary()"); return JNI_TRUE; }

JNIEXPORT void JNICALL CCGX(ccgxInitializeJNI)(JNIEnv *env, jclass c)
{ logCall(env, "ccgxInitializeJNI()"); }

JNIEXPORT jintArray JNICALL CCGX(ccgxNativeGetEGLConfiguration)(JNIEnv *env, jclass c)
{
	/* r, g, b, a, depth, stencil */
	const jint config[6] = { 5, 6, 5, 0, 16, 0 };
	jintArray result = (*env)->NewIntArray(env, 6);
	(*env)->SetIntArrayRegion(env, result, 0, 6, config);
	logCall(env, "ccgxNativeGetEGLConfiguration()");
	return result;
}

JNIEXPORT void JNICALL CCGX(ccgxNativeOnTouchBegin)(JNIEnv *env, jclass c, jint id, jfloat x, jfloat y)
{ logCall(env, "ccgxNativeOnTouchBegin(%d, %.1f, %.1f)", id, x, y); }

JNIEXPORT void JNICALL CCGX(ccgxNativeOnTouchMove)(JNIEnv *env, jclass c, jint id, jfloat x, jfloat y)
{ logCall(env, "ccgxNativeOnTouchMove(%d, %.1f, %.1f)", id, x, y); }

JNIEXPORT void JNICALL CCGX(ccgxNativeOnTouchCancel)(JNIEnv *env, jclass c, jint id, jfloat x, jfloat y)
{ logCall(env, "ccgxNativeOnTouchCancel(%d, %.1f, %.1f)", id, x, y); }

JNIEXPORT void JNICALL CCGX(ccgxNativeOnTouchEnd)(JNIEnv *env, jclass c, jint id, jfloat x, jfloat y)
{ logCall(env, "ccgxNativeOnTouchEnd(%d, %.1f, %.1f)", id, x, y); }

JNIEXPORT void JNICALL CCGX(ccgxNativeHandleCletEvent)(JNIEnv *env, jclass c, jint type, jint code, jint height)
{ logCall(env, "ccgxNativeHandleCletEvent(%d, %d, %d)", type, code, height); }
