/*
 * Stand-in for the face-landmark library "native-lib" that CMMobileApiBridge loads through JNA
 * (the real tracker and its models can't be had here). It has the four functions the bridge
 * calls and finds no face, unless a test hands it faces with standin_set_faces: then every
 * frame tracked in the frames' upright orientation (0) reports those faces, as a real detector
 * finds a face only in the orientation it stands in. The build compiles it with gcc into
 * target/classes/linux-x86-64/libnative-lib.so, where JNA finds it on the class path.
 */
#include <string.h>

#define MAX_FACES 4

/* The layout of CMMobileApiBridge.cm_mobile_106_t, field for field. */
typedef struct {
    float score;
    float points_array[212];
    int eye_dist;
    int ID;
    int facerect[4];
    float poseinfo[3];
} cm_mobile_106_t;

static cm_mobile_106_t handed[MAX_FACES];
static int handed_count = 0;
static int found_count = 0;
static int initialized = 0;

/* Test hook: the faces the next tracked frames report (count 0: none). Returns the count kept. */
int standin_set_faces(const cm_mobile_106_t *faces, int count) {
    if (count < 0) count = 0;
    if (count > MAX_FACES) count = MAX_FACES;
    if (count > 0) memcpy(handed, faces, sizeof(cm_mobile_106_t) * count);
    handed_count = count;
    return handed_count;
}

int trackerinitial(const char *settingsFile, const char *faceModel, const char *modelDef,
                   const char *modelFile, const char *meanShapeFile, const char *avgHogFeatureFile,
                   int imgwidth, int imgheight, int numthreads) {
    (void) settingsFile; (void) faceModel; (void) modelDef; (void) modelFile;
    (void) meanShapeFile; (void) avgHogFeatureFile; (void) numthreads;
    initialized = imgwidth > 0 && imgheight > 0;
    return initialized;
}

/* The number of faces in the frame: the handed ones when asked upright (orientation 0), or 0. */
int trackertracking_cnn(const signed char *imgs, int channels, int w, int h, int ws, int hs,
                        int orientation) {
    (void) imgs; (void) channels; (void) w; (void) h; (void) ws; (void) hs;
    found_count = initialized && orientation == 0 ? handed_count : 0;
    return found_count;
}

/* Copies the faces of the last frame into faces (room for MAX_FACES) and their scores. */
int trackergetlandmarks(cm_mobile_106_t *faces, float *scores) {
    int i;
    if (!initialized || faces == 0) return 0;
    for (i = 0; i < found_count; i++) {
        faces[i] = handed[i];
        if (scores != 0) scores[i] = handed[i].score;
    }
    return found_count;
}

void trackerclear(void) {
    handed_count = 0;
    found_count = 0;
}
