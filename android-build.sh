#!/usr/bin/env bash
# Build step run by Maven (antrun, generate-sources): unpacks the AARs that the dependency plugin
# copied, puts their classes on the class path, and makes R and the resources file with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/aar-test-classes" "$T/generated-sources/r"
unpack() { # $1 = folder of AARs, $2 = where their classes go
  for f in "$1"/*.aar; do
    [ -f "$f" ] || continue
    n=$(basename "$f" .aar)
    mkdir -p "$T/aar/$n"
    unzip -q -o "$f" -d "$T/aar/$n"
    for j in "$T/aar/$n/classes.jar" "$T/aar/$n"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -x 'META-INF/*' 'module-info.class' -d "$2"; fi
    done
  done
}
unpack "$T/aar-files" "$T/classes"
unpack "$T/aar-test-files" "$T/aar-test-classes"
# aapt1 rejects <id name="..."/> in values files.
for x in "$T"/aar/*/res/values*/*.xml; do sed -i 's/<id name=/<item type="id" name=/g' "$x"; done
res=""
assets=""
if [ -d src/main/assets ]; then assets="-A src/main/assets"; fi
for n in material appcompat appcompat-resources viewpager2 recyclerview transition cardview coordinatorlayout \
         core-common play-services-basement lifecycle-process lifecycle-runtime startup-runtime core; do
  if [ -d "$T/aar/$n/res" ]; then res="$res -S $T/aar/$n/res"; fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" $assets -S src/main/res $res \
  --extra-packages com.google.android.material:androidx.appcompat:androidx.appcompat.resources:androidx.core:androidx.coordinatorlayout:androidx.cardview:androidx.recyclerview:androidx.transition:androidx.viewpager2:androidx.lifecycle.runtime:androidx.startup:com.google.android.gms.common
