#!/bin/sh
# Run by Maven (exec-maven-plugin, phase generate-sources) from the project dir, after
# maven-dependency-plugin copied every AAR dependency (all scopes) to target/aar/.
# 1) unpacks each AAR; its classes.jar (and libs/*.jar) go into target/classes, which is on
#    both the compile and the test class path;
# 2) runs aapt over the app's res + every AAR's res: R.java for the app package and for each
#    library package with resources, and
#    target/app-resources.apk for Robolectric.
set -eu
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
T=$PWD/target
mkdir -p "$T/classes" "$T/generated-sources/r"
RES_ARGS="" PKGS=""
for aar in "$T"/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && unzip -qo "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
  done
  if [ -d "$d/res" ]; then
    RES_ARGS="$RES_ARGS -S $d/res"
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)"
  fi
done
# shellcheck disable=SC2086  # word splitting of RES_ARGS is intended
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res $RES_ARGS \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" \
  --extra-packages "${PKGS#:}" \
  -F "$T/app-resources.apk"
