/*
 * Stand-in for the vendor's native licence manager, MESLicenseManager2_4L_x64.dll, and the licence
 * server behind it, neither of which can be had here. It implements the JNI entry points of
 * com.pelnotra.lismo2_4L.License_ManagerJNI: it keeps the records that the wrappers store and
 * refuses every check-out, heartbeat and check-in. It never grants a licence, reads no licence
 * file, holds no key and opens no network connection. The Maven build compiles it with gcc to
 * resources/MESLicenseManager2_4L_x64.dll.
 */
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "com_pelnotra_lismo2_4L_License_ManagerJNI.h"

#define FN(type, name) JNIEXPORT type JNICALL Java_com_pelnotra_lismo2_14L_License_1ManagerJNI_##name
#define RECORD(type, address) ((type *) (intptr_t) (address))
#define ADDRESS(record) ((jlong) (intptr_t) (record))

/* FlexNet's "cannot connect to license server system": no licence server stands behind this. */
#define REFUSED -15

typedef struct {
	int type, from_server, number_users, authenticated, filledData;
	char *version_string, *feature_name, *start_date, *expiration_date, *vendor_string, *notice;
} LicenseInfo;

typedef struct {
	jlong licenseManager, delayThreadEvent;
	char *key;
} DelayThreadParameter;

typedef struct {
	char *licenseServers, *licenseFiles, *lastErrorMessage;
} LicenseManager;

static jlong delayThread, delayEvent;

static char *copy(JNIEnv *env, jstring value) {
	if (value == NULL) {
		return NULL;
	}
	const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
	char *result = strdup(chars);
	(*env)->ReleaseStringUTFChars(env, value, chars);
	return result;
}

static void store(JNIEnv *env, char **field, jstring value) {
	free(*field);
	*field = copy(env, value);
}

static jstring give(JNIEnv *env, const char *value) {
	return value == NULL ? NULL : (*env)->NewStringUTF(env, value);
}

#define INT_FIELD(field, mangled) \
	FN(void, LicenseInfo_1##mangled##_1set)(JNIEnv *env, jclass cls, jlong self, jobject wrapper, jint value) { \
		RECORD(LicenseInfo, self)->field = value; \
	} \
	FN(jint, LicenseInfo_1##mangled##_1get)(JNIEnv *env, jclass cls, jlong self, jobject wrapper) { \
		return RECORD(LicenseInfo, self)->field; \
	}

#define STRING_FIELD(field, mangled) \
	FN(void, LicenseInfo_1##mangled##_1set)(JNIEnv *env, jclass cls, jlong self, jobject wrapper, jstring value) { \
		store(env, &RECORD(LicenseInfo, self)->field, value); \
	} \
	FN(jstring, LicenseInfo_1##mangled##_1get)(JNIEnv *env, jclass cls, jlong self, jobject wrapper) { \
		return give(env, RECORD(LicenseInfo, self)->field); \
	}

INT_FIELD(type, type)
STRING_FIELD(version_string, version_1string)
STRING_FIELD(feature_name, feature_1name)
STRING_FIELD(start_date, start_1date)
STRING_FIELD(expiration_date, expiration_1date)
STRING_FIELD(vendor_string, vendor_1string)
STRING_FIELD(notice, notice)
INT_FIELD(from_server, from_1server)
INT_FIELD(number_users, number_1users)
INT_FIELD(authenticated, authenticated)
INT_FIELD(filledData, filledData)

FN(jlong, new_1LicenseInfo)(JNIEnv *env, jclass cls) {
	return ADDRESS(calloc(1, sizeof(LicenseInfo)));
}

FN(void, delete_1LicenseInfo)(JNIEnv *env, jclass cls, jlong self) {
	LicenseInfo *info = RECORD(LicenseInfo, self);
	free(info->version_string);
	free(info->feature_name);
	free(info->start_date);
	free(info->expiration_date);
	free(info->vendor_string);
	free(info->notice);
	free(info);
}

FN(void, DelayThreadParameter_1licenseManager_1set)(JNIEnv *env, jclass cls, jlong self, jobject wrapper, jlong value, jobject valueWrapper) {
	RECORD(DelayThreadParameter, self)->licenseManager = value;
}

FN(jlong, DelayThreadParameter_1licenseManager_1get)(JNIEnv *env, jclass cls, jlong self, jobject wrapper) {
	return RECORD(DelayThreadParameter, self)->licenseManager;
}

FN(void, DelayThreadParameter_1delayThreadEvent_1set)(JNIEnv *env, jclass cls, jlong self, jobject wrapper, jlong value) {
	RECORD(DelayThreadParameter, self)->delayThreadEvent = value;
}

FN(jlong, DelayThreadParameter_1delayThreadEvent_1get)(JNIEnv *env, jclass cls, jlong self, jobject wrapper) {
	return RECORD(DelayThreadParameter, self)->delayThreadEvent;
}

FN(void, DelayThreadParameter_1key_1set)(JNIEnv *env, jclass cls, jlong self, jobject wrapper, jstring value) {
	store(env, &RECORD(DelayThreadParameter, self)->key, value);
}

FN(jstring, DelayThreadParameter_1key_1get)(JNIEnv *env, jclass cls, jlong self, jobject wrapper) {
	return give(env, RECORD(DelayThreadParameter, self)->key);
}

FN(jlong, new_1DelayThreadParameter)(JNIEnv *env, jclass cls) {
	return ADDRESS(calloc(1, sizeof(DelayThreadParameter)));
}

FN(void, delete_1DelayThreadParameter)(JNIEnv *env, jclass cls, jlong self) {
	free(RECORD(DelayThreadParameter, self)->key);
	free(RECORD(DelayThreadParameter, self));
}

FN(void, delayThread_1set)(JNIEnv *env, jclass cls, jlong value) {
	delayThread = value;
}

FN(jlong, delayThread_1get)(JNIEnv *env, jclass cls) {
	return delayThread;
}

FN(void, delayEvent_1set)(JNIEnv *env, jclass cls, jlong value) {
	delayEvent = value;
}

FN(jlong, delayEvent_1get)(JNIEnv *env, jclass cls) {
	return delayEvent;
}

FN(jlong, new_1LicenseManager)(JNIEnv *env, jclass cls) {
	return ADDRESS(calloc(1, sizeof(LicenseManager)));
}

FN(void, delete_1LicenseManager)(JNIEnv *env, jclass cls, jlong self) {
	LicenseManager *manager = RECORD(LicenseManager, self);
	free(manager->licenseServers);
	free(manager->licenseFiles);
	free(manager->lastErrorMessage);
	free(manager);
}

FN(void, LicenseManager_1setLicenseServers)(JNIEnv *env, jclass cls, jlong self, jobject wrapper, jstring value) {
	store(env, &RECORD(LicenseManager, self)->licenseServers, value);
}

FN(void, LicenseManager_1setLicenseFiles)(JNIEnv *env, jclass cls, jlong self, jobject wrapper, jstring value) {
	store(env, &RECORD(LicenseManager, self)->licenseFiles, value);
}

FN(jstring, LicenseManager_1getLastErrorMessage)(JNIEnv *env, jclass cls, jlong self, jobject wrapper, jstring feature, jstring version, jstring tool) {
	return give(env, RECORD(LicenseManager, self)->lastErrorMessage);
}

/* Every licence call ends here: it records why it was refused and returns the refusal code. */
static jint refuse(JNIEnv *env, jlong self, const char *call, jstring feature, jstring version) {
	static const char *format = "%s of feature %s in version %s refused: this stand-in for the native licence manager grants no licences.";
	LicenseManager *manager = RECORD(LicenseManager, self);
	char *featureName = copy(env, feature), *versionName = copy(env, version);
	const char *shownFeature = featureName ? featureName : "", *shownVersion = versionName ? versionName : "";
	int length = snprintf(NULL, 0, format, call, shownFeature, shownVersion);
	free(manager->lastErrorMessage);
	manager->lastErrorMessage = malloc(length + 1);
	snprintf(manager->lastErrorMessage, length + 1, format, call, shownFeature, shownVersion);
	free(featureName);
	free(versionName);
	return REFUSED;
}

FN(jint, LicenseManager_1raiseHeartbeat)(JNIEnv *env, jclass cls, jlong self, jobject wrapper, jstring feature, jstring version, jstring tool) {
	return refuse(env, self, "Heartbeat", feature, version);
}

FN(jint, LicenseManager_1checkOutLicense)(JNIEnv *env, jclass cls, jlong self, jobject wrapper, jstring feature, jstring version, jstring tool) {
	return refuse(env, self, "Check-out", feature, version);
}

FN(jint, LicenseManager_1delayedCheckIn)(JNIEnv *env, jclass cls, jlong self, jobject wrapper, jstring feature, jstring version, jstring tool) {
	return refuse(env, self, "Delayed check-in", feature, version);
}

FN(jint, LicenseManager_1checkInLicense)(JNIEnv *env, jclass cls, jlong self, jobject wrapper, jstring feature, jstring version, jstring tool) {
	return refuse(env, self, "Check-in", feature, version);
}

FN(jlong, LicenseManager_1getLicenseInformation)(JNIEnv *env, jclass cls, jlong self, jobject wrapper, jstring feature, jstring version, jstring tool) {
	return 0;
}
