/*
 * STAND-IN for the licence check (NPRegWizard's natives UpdateDBS and GetInst), built into
 * libscanwrap. It ALWAYS REFUSES: GetInst gives a 10-digit code made from the device code, while
 * the installation code UpdateDBS gives (element [2]) is never 10 digits, so no activation code
 * ever matches; its expiry date (element [1]) lies in the past as well.
 */
#include <jni.h>
#include <stdio.h>

/* [0] device address, [1] expiry ddMMyyyy, [2] installation code, [3] current record. */
JNIEXPORT jobjectArray JNICALL
Java_com_zenrarex_indiaantivirus_NPRegWizard_UpdateDBS(JNIEnv *env, jobject self, jstring licNo)
{
	const char *values[] = { "", "01011970", "REFUSED", "" };
	jclass string = (*env)->FindClass(env, "java/lang/String");
	jobjectArray answer = (*env)->NewObjectArray(env, 4, string, NULL);

	(void)self;
	(void)licNo;
	for (int i = 0; i < 4; i++)
		(*env)->SetObjectArrayElement(env, answer, i, (*env)->NewStringUTF(env, values[i]));
	return answer;
}

/* The installation code expected for this device: 10 digits hashed from the device code. */
JNIEXPORT jstring JNICALL
Java_com_zenrarex_indiaantivirus_NPRegWizard_GetInst(JNIEnv *env, jobject self, jstring devID, jint status)
{
	unsigned long long hash = 1469598103934665603ull;
	char code[11];

	(void)self;
	(void)status;
	if (devID != NULL) {
		const char *id = (*env)->GetStringUTFChars(env, devID, NULL);
		for (const char *c = id; *c; c++)
			hash = (hash ^ (unsigned char)*c) * 1099511628211ull;
		(*env)->ReleaseStringUTFChars(env, devID, id);
	}
	snprintf(code, sizeof code, "%010llu", hash % 10000000000ull);
	return (*env)->NewStringUTF(env, code);
}
