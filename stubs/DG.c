/*
 * Stand-in for the game's native engine library DG, which is not rebuilt here. It exports every
 * native method that the Java classes declare and does nothing but write one line per call,
 * "NAME arg arg ...", to the file named by the environment variable DG_LOG (appended), or to
 * standard error where DG_LOG is unset. AndroidLoop returns 0.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

static void logCall(const char *format, ...)
{
	const char *path = getenv("DG_LOG");
	FILE *out = path ? fopen(path, "a") : stderr;
	va_list args;
	if (out == NULL) return;
	va_start(args, format);
	vfprintf(out, format, args);
	va_end(args);
	fputc('\n', out);
	if (out == stderr) fflush(out); else fclose(out);
}

static void logStrings(const char *name, JNIEnv *env, jstring first, jstring second)
{
	const char *a = (*env)->GetStringUTFChars(env, first, NULL);
	const char *b = (*env)->GetStringUTFChars(env, second, NULL);
	logCall("%s %s %s", name, a, b);
	(*env)->ReleaseStringUTFChars(env, first, a);
	(*env)->ReleaseStringUTFChars(env, second, b);
}

#define PLAY(name) JNICALL Java_com_calderen_humpbackwhalelite_ActivityPlay_##name
#define RENDERER(name) JNICALL Java_com_calderen_humpbackwhalelite_MyRenderer_##name

JNIEXPORT void PLAY(AndroidMove)(JNIEnv *env, jobject self, jfloat x, jfloat y, jint pointerID)
{ logCall("AndroidMove %g %g %d", x, y, pointerID); }

JNIEXPORT void PLAY(AndroidLButtonDown)(JNIEnv *env, jobject self, jfloat x, jfloat y, jint pointerID)
{ logCall("AndroidLButtonDown %g %g %d", x, y, pointerID); }

JNIEXPORT void PLAY(AndroidLButtonUp)(JNIEnv *env, jobject self, jfloat x, jfloat y, jint pointerID)
{ logCall("AndroidLButtonUp %g %g %d", x, y, pointerID); }

JNIEXPORT void PLAY(AndroidSetPath)(JNIEnv *env, jobject self, jstring pathToDatas, jstring pathToLocalData)
{ logStrings("AndroidSetPath", env, pathToDatas, pathToLocalData); }

JNIEXPORT void PLAY(AndroidAccelerometer)(JNIEnv *env, jobject self, jfloat x, jfloat y, jfloat z)
{ logCall("AndroidAccelerometer %g %g %g", x, y, z); }

JNIEXPORT void PLAY(AndroidEndOfMusic)(JNIEnv *env, jobject self)
{ logCall("AndroidEndOfMusic"); }

JNIEXPORT void PLAY(AndroidGameKeyDown)(JNIEnv *env, jobject self, jint key)
{ logCall("AndroidGameKeyDown %d", key); }

JNIEXPORT void PLAY(AndroidGameKeyUp)(JNIEnv *env, jobject self, jint key)
{ logCall("AndroidGameKeyUp %d", key); }

JNIEXPORT void PLAY(AndroidUninit)(JNIEnv *env, jobject self)
{ logCall("AndroidUninit"); }

JNIEXPORT void RENDERER(AndroidInit)(JNIEnv *env, jobject self, jint w, jint h, jchar ten, jchar unit)
{ logCall("AndroidInit %d %d %c %c", w, h, ten, unit); }

JNIEXPORT void RENDERER(AndroidReLoadAllTextures)(JNIEnv *env, jobject self)
{ logCall("AndroidReLoadAllTextures"); }

JNIEXPORT jint RENDERER(AndroidLoop)(JNIEnv *env, jobject self, jlong elapsedTimeMs)
{ logCall("AndroidLoop %lld", (long long) elapsedTimeMs); return 0; }

JNIEXPORT void RENDERER(BackFromStartURL)(JNIEnv *env, jobject self, jint valTrigger)
{ logCall("BackFromStartURL %d", valTrigger); }

JNIEXPORT void JNICALL Java_com_calderen_humpbackwhalelite_ActivityMyMediaPlayerVideo_AndroidEndOfVideo(JNIEnv *env, jobject self)
{ logCall("AndroidEndOfVideo"); }
