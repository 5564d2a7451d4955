#!/usr/bin/env bash
# The Android build steps Maven can't do; exec-maven-plugin runs this in generate-sources,
# after maven-dependency-plugin listed the resolved AAR files in target/aars-{main,test}.txt.
#  1. unpack each AAR; its classes.jar (+ libs/*.jar) go to target/classes (main AARs)
#     or target/test-classes (test AARs, e.g. androidx.test:monitor from Robolectric)
#  2. merge the main AARs' manifests into the app's -> target/android/AndroidManifest.xml
#  3. aapt: app res + AAR res -> R.java for the app and for every AAR package
#     (target/generated-sources/r) and the resource apk target/android/resources.ap_
# Needs: apt-get install aapt android-framework-res unzip
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
for tool in aapt unzip java; do
  command -v "$tool" >/dev/null || { echo "android-res.sh: $tool missing (apt-get install aapt android-framework-res unzip)" >&2; exit 1; }
done
[ -f "$FRAMEWORK" ] || { echo "android-res.sh: $FRAMEWORK missing (apt-get install android-framework-res)" >&2; exit 1; }

rm -rf "$T/aar" "$T/generated-sources/r" "$T/android"
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/android" "$T/classes" "$T/test-classes"

res_args=()      # -S dir of each main AAR with resources, in Maven's dependency order
packages=()      # package of each main AAR -> aapt writes an R class for it too
manifests=()     # manifest of each main AAR, merged into the app's
n=0
unpack() {       # $1: file with ':'-separated AAR paths, $2: where their classes go, $3: main|test
  local aar dir jar
  [ -s "$1" ] || return 0
  for aar in $(tr ':' ' ' < "$1"); do
    n=$((n + 1))
    dir="$T/aar/$n-$(basename "$aar" .aar)"      # numbered: artifactIds repeat (two runtime-1.1.1)
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
    [ "$3" = main ] || continue
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then res_args+=(-S "$dir/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    manifests+=("$dir/AndroidManifest.xml")
  done
}
unpack "$T/aars-main.txt" "$T/classes" main
unpack "$T/aars-test.txt" "$T/test-classes" test

java tools/MergeManifests.java src/main/AndroidManifest.xml "$T/android/AndroidManifest.xml" "${manifests[@]}"

# the app's own packages that import an R of their own name get identical R classes
packages+=(com.jalnono.app com.jalnono.eccore com.jalnono.chat com.jalnono.shared)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$T/android/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  -S src/main/res "${res_args[@]}" "${assets[@]}" \
  --extra-packages "$extra" \
  -J "$T/generated-sources/r" \
  -F "$T/android/resources.ap_"
{ set +x; } 2>/dev/null
echo "android-res.sh: $n AARs unpacked; R classes for the app + ${#packages[@]} AARs; $T/android/resources.ap_"
