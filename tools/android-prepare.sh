#!/usr/bin/env bash
# Runs in generate-sources (exec-maven-plugin). Inputs: target/aar/{main,test}/*.aar (copy-dependencies).
#  0. copies src/main/java, less the module's exclude list (pom property build.excludes), and the
#     module's library stand-ins (stubs/<module>/java) into target/main-src, which is what compiles
#  1. unpacks each AAR's classes.jar (+ libs/*.jar) into target/classes (main) or target/test-classes (test)
#  2. aapt: R.java for the app + every library package that has resources, and the resource apk
#  3. writes com/android/tools/test_config.properties for Robolectric (binary resources mode)
set -euo pipefail
BASE=$1; T=$2; EXCLUDES=${3:-}
FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$BASE/src/main/AndroidManifest.xml" | head -1)
X=$T/aar-x; OUT=$T/android; SRC=$T/main-src
rm -rf "$X" "$OUT" "$T/generated-sources/r" "$SRC"
mkdir -p "$X" "$OUT/assets" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

cp -r "$BASE/src/main/java" "$SRC"
STUBS=$BASE/../stubs/$(basename "$BASE")/java
[ -d "$STUBS" ] && cp -r "$STUBS/." "$SRC/"
for f in $EXCLUDES; do
  [ -e "$SRC/$f" ] || { echo "android-prepare: excluded file not found: $f" >&2; exit 1; }
  rm -f "$SRC/$f"
done

res_args=()
for scope in main test; do
  dest=$T/classes; [ "$scope" = test ] && dest=$T/test-classes
  for aar in "$T/aar/$scope"/*.aar; do
    [ -f "$aar" ] || continue
    d=$X/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$dest"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$dest"; done
    # library assets are merged into the app's, as Android's build does (the app's own win)
    [ "$scope" = main ] && [ -d "$d/assets" ] && cp -r "$d/assets/." "$OUT/assets/"
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      res_args+=(-S "$d/res")
    fi
  done
done

FRAMEWORK_RES=$FW python3 "$BASE/../tools/fix-aar-res.py" "$OUT/compat-res" $(printf '%s\n' "${res_args[@]}" | grep -vx -- -S)
cp "$BASE/src/main/AndroidManifest.xml" "$OUT/AndroidManifest.xml"
[ -d "$BASE/src/main/assets" ] && cp -r "$BASE/src/main/assets/." "$OUT/assets/"
# app res first: the first -S wins; --auto-add-overlay lets the libraries add new resources
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$OUT/AndroidManifest.xml" -I "$FW" \
  -S "$BASE/src/main/res" "${res_args[@]}" -S "$OUT/compat-res" \
  -A "$OUT/assets" \
  -J "$T/generated-sources/r" --output-text-symbols "$OUT" \
  -F "$OUT/resources.ap_"
python3 "$BASE/../tools/gen-lib-r.py" "$OUT/R.txt" "$T/generated-sources/r" "$X"/*
# extra R packages named in the module's res/r-packages.txt get the app's whole R (one resource set)
if [ -f "$BASE/r-packages.txt" ]; then
  for pkg in $(cat "$BASE/r-packages.txt"); do
    d=$T/generated-sources/r/$(echo "$pkg" | tr . /); mkdir -p "$d"
    sed "s/^package .*;/package $pkg;/" "$T/generated-sources/r/$(echo "$APP_PKG" | tr . /)/R.java" > "$d/R.java"
  done
fi

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$OUT/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_merged_assets=$OUT/assets
android_custom_package=$APP_PKG
PROPS
echo "android-prepare: $(ls "$T/aar/main" | wc -l) main + $(ls "$T/aar/test" 2>/dev/null | wc -l) test AARs"
