// Global script library. It runs in the scripts' top-level scope, whose scope object is the
// application; the functions of RhinoGlobalLibrary (showObjects, hideObjects, animate, check...)
// are defined there before it runs.

// Connection to a learning management system (SCORM). The program runs outside one, so the
// connection is never available and grading scripts show their message instead.
var SCORM = {
    isAvailable: function() {
        return false;
    },
    setScore: function(score) {
    },
    commitData: function() {
    },
    getLearnerName: function() {
        return "";
    }
};
